/*
 * Names the charset, cipher algorithm and padded and unpadded AES/ECB transformations as mutable
 * strings.
 */
package com.ralrivo.apps.config;

public class CryptoConstants
{
    public static String charsetName = "UTF8";
    public static String algorithm = "AES";
    public static String paddedTransformation = "AES/ECB/PKCS5Padding";
    public static String unpaddedTransformation = "AES/ECB/NOPADDING";
}
