/*
 * Static app-wide settings shared by other classes: paging size, default ids and codes, label
 * arrays and the debug switch DebugLogger reads; only the char array reference is final.
 */
package com.ralrivo.apps.config;

public class AppConstants
{
    static boolean debugEnabled = false;

    public static int pageSize = 20;
    public static int defaultCountryId = 232;
    public static String cccdOfficeCode = "CDD";
    public static String defaultPassword = "YOUR_DEFAULT_PASSWORD";

    public static final char[] secretKeyChars = new char[] { 'R', 'E', 'P', 'L', 'A', 'C', 'E', '_', 'W', 'I', 'T', 'H', '_' ,'K', 'E', 'Y' };
    public static String[] categoryLabels = new String[] { "Bản thân", "Con đẻ", "Con nuôi dưới 14 tuổi", "Người được giám hộ", "Thiết bị" };

}
