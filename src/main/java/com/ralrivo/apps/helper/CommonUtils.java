/*
 * Static helpers for date text, money text, code checks, status labels, MD5 hex digests and
 * symmetric encryption. Date helpers use the default time zone and a dd/MM/yyyy pattern. The
 * encryption pair turns text into Base64 of the cipher output and back again, with the key bytes
 * taken from a string, and each returns null when any step throws.
 */
package com.ralrivo.apps.helper;

import android.util.Base64;

import com.ralrivo.apps.config.AppConstants;
import com.ralrivo.apps.config.CryptoConstants;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CommonUtils {
    public CommonUtils() {

    }

    public static String formatUnixDate(long timestamp) {
        long value = timestamp;

        String s = String.valueOf(value);

        int length = s.length();

        // values of up to 10 digits are in seconds
        if (length <= 10) value = value * 1000;
        // Example: 1700000000 has 10 digits, so it becomes 1700000000000 ms, while a 13-digit
        // millisecond value passes through unchanged.
        Date date = new Date(value);
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");

        return sdf.format(date);
    }

    /**
     * Reads the calendar year in the device's default time zone.
     */
    public static int getYear(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR);
    }

    /**
     * Calendar rolls over month and year ends, so 30 Jan plus 2 days gives 1 Feb, and a negative
     * count moves back; the result is in epoch milliseconds.
     */
    public static long addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTimeInMillis();
    }

    public static String formatMoneyWithUnit(double val, String unit) {
        // "%,.0f" rounds to whole units and groups thousands in the default locale, e.g. 1234567.6
        // becomes "1,234,568" under an English locale.
        String result = String.format("%,.0f", val);
        return result + " " + unit;
    }

    /**
     * Compares calendar years only, so 31 Dec 2020 to 1 Jan 2021 counts as a gap of 1, and 1 Jan
     * 2020 to 31 Dec 2020 counts as 0.
     */
    public static boolean isYearGapAtLeast(Date startDate, Date endDate, int gap) {
        int startYear = getYear(startDate);
        int endYear = getYear(endDate);

        return (endYear - startYear) >= gap;
    }

    /**
     * 29 Feb plus one year lands on 28 Feb, since Calendar pins the day to the last day of the
     * month.
     */
    public static long addYears(Date date, int years) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        calendar.add(Calendar.YEAR, years);
        return calendar.getTimeInMillis();
    }

    public static String formatDate(final Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        return sdf.format(date);
    }

    public static boolean isNumeric(String s) {
        // The pattern also matches an empty string, so the length check is what requires at least
        // three digits: "123" passes and "12" fails. A null argument throws NullPointerException.
        return !s.isEmpty() && s.matches("^[0-9]*$") && s.length() > 2;
    }

    public static boolean isValidCode(String s) {
        // Example: "A123" passes as a letter followed by three digits, while "A12" and "1234"
        // fail. Character.isLetter accepts any Unicode letter.
        if (s.isEmpty() || !Character.isLetter(s.charAt(0))) {
            return false;
        } else {
            final String number = s.substring(1, s.length());
            return isNumeric(number);
        }
    }

    public static Date parseDate(String value) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
        // On a ParseException the method returns this current date and time. SimpleDateFormat is
        // lenient by default, so "32/01/2020" rolls over to 1 Feb 2020 instead of failing.
        Date date = new Date();
        try {
            date = sdf.parse(value);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static String decrypt(String value) {
        // A null value gives an empty string and a failed decryption gives null. This uses the
        // padded transformation, the same one that encryptAes applies for encrypt.
        if (value == null) return "";
        return decryptAes(String.valueOf(AppConstants.secretKeyChars), value, CryptoConstants.paddedTransformation);
    }

    public static String encrypt(String value) {
        if (value == null) return "";
        return encryptAes(String.valueOf(AppConstants.secretKeyChars), value);
    }

    public static String md5(String s) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            // getBytes() uses the platform default charset.
            byte[] hash = digest.digest(s.getBytes());
            StringBuilder hexString = new StringBuilder();
            for (byte aHash : hash) {
                // & binds tighter than |, so each byte becomes a value from 0x100 to 0x1FF whose
                // last two hex digits are the zero-padded byte: 0x0A gives "10a", which is trimmed
                // to "0a". The result has 32 lowercase hex characters.
                hexString.append(Integer.toHexString(0xFF & aHash | 0x100).substring(1, 3));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    public static String formatDateTime(final Date date) {
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
        return sdf.format(date);
    }

    public static String formatMoney(double val) {
        return String.format("%,.0f", val);
    }

    private static byte[] decodeBase64(byte[] bytes) {
        // NO_WRAP reads and writes Base64 without line breaks.
        return Base64.decode(bytes, Base64.NO_WRAP);
    }

    public static String getPaymentTermLabel(int paymentTerm) {
        // Term 2 gets its own label, and every other value, including unknown ones, gets the other
        // label.
        if (paymentTerm == 2) return "Trả sau";
        return  "Trả trước";
    }

    public static String getPaymentMethodName(int paymentMethod) {
        String paymentMethodName = "N/A";
        // Codes other than 1 and 2 fall back to "N/A".
        switch (paymentMethod) {
            case 1: paymentMethodName = "ONLINE"; break;
            case 2: paymentMethodName = "COD"; break;
        }

        return paymentMethodName;
    }

    public  static  String getShippingStatusLabel(int shippingStatus) {
        String shippingStatusLabel = "N/A";
        // Codes other than 0, 1 and 2 fall back to "N/A".
        switch (shippingStatus) {
            case 0: shippingStatusLabel = "Chưa ship"; break;
            case 1: shippingStatusLabel = "Đã ship"; break;
            case 2: shippingStatusLabel = "Gửi trả"; break;
        }

        return  shippingStatusLabel;
    }

    private static String base64Encode(byte[] bytes) {
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    static String encryptAes(String symmetricKey, String message) {
        String base64PassEncrypted = null;

        try {
            // The key bytes come straight from the key string in the configured charset, so their
            // byte length sets the key size.
            byte[] raw = symmetricKey.getBytes(CryptoConstants.charsetName);
            Cipher cipher = Cipher.getInstance(CryptoConstants.paddedTransformation);
            SecretKeySpec secretKeySpec = new SecretKeySpec(raw, CryptoConstants.algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, secretKeySpec);
            // Any exception, such as an unsupported key length, leaves the result null.
            base64PassEncrypted = base64Encode(cipher.doFinal(message.getBytes(CryptoConstants.charsetName)));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return base64PassEncrypted;
    }

    public static String decryptAes(String symmetricKey, String encrypted) {
        // Uses the unpadded transformation, unlike decrypt, so it matches only values encrypted
        // with that transformation.
        return decryptAes(symmetricKey, encrypted, CryptoConstants.unpaddedTransformation);
    }

    /** The transformation must be the one the value was encrypted with, so that its padding is removed. */
    static String decryptAes(String symmetricKey, String encrypted, String transformation) {
        String message = null;
        try {
            byte[] raw = symmetricKey.getBytes(CryptoConstants.charsetName);
            Cipher cipher = Cipher.getInstance(transformation);
            SecretKeySpec secretKeySpec = new SecretKeySpec(raw, CryptoConstants.algorithm);
            cipher.init(Cipher.DECRYPT_MODE, secretKeySpec);
            byte[] encryptedNoCr = encrypted.getBytes(CryptoConstants.charsetName);
            // The text's bytes are Base64-decoded before decryption, and the plain bytes are read
            // as UTF-8 whatever charsetName holds.
            byte[] cipherText = decodeBase64(encryptedNoCr);
            byte[] decryptedBytes = cipher.doFinal(cipherText);
            message = new String(decryptedBytes, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }


}
