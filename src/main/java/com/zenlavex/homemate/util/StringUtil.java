package com.zenlavex.homemate.util;

import java.util.List;

/**
 * The older name of {@link StringUtil2}: its rules are inherited from there. What stands here are
 * the forms only the older callers use (socket frame reads/writes, password and name checks).
 */
public class StringUtil extends StringUtil2 {

    public static boolean isTextEqual(String a, String b) {
        return isEqual(a, b);
    }

    public static boolean isNullString(String s) {
        return isUnset(s);
    }

    public static boolean isPhone(String s) {
        return isPhoneNumber(s);
    }

    public static int stringLength(String s) {
        return getLength(s);
    }

    /** True when the password holds only allowed characters (printable ASCII, no blanks). */
    public static boolean checkInvalidChars(String s) {
        if (s == null) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c <= ' ' || c > '~') {
                return false;
            }
        }
        return true;
    }

    public static boolean isPasswordValid(String pwd) {
        return isPasswordLegal(pwd);
    }

    /** True when the name is not blank and holds no illegal character. */
    public static boolean isNameOk(String name) {
        return !isInvalidName(name);
    }

    public static String getDefaultName(String name, List<String> names) {
        return generateDefaultName(name, names);
    }

    /** True when version is higher than critical. */
    public static boolean isGreaterThanCritialVersion(String version, String critical) {
        return isVersionGreater(version, critical);
    }

    public static String convertToMac(String address) {
        return formatAddress(address);
    }

    public static String bytes2HexString(byte[] bytes) {
        return toHex(bytes);
    }

    public static String bytesToHexString(byte[] bytes, int start, int length) {
        return toHexString(bytes, start, length);
    }

    public static byte[] hexStringToBytes(String hex) {
        return hexToBytes(hex);
    }

    /** length bytes from offset as text, zero bytes and blanks at the ends dropped. */
    public static String bytesToString(byte[] message, int length, int offset) {
        return readString(message, length, offset);
    }

    /** A 2-byte big-endian unsigned int at offset. */
    public static int byte2Int(byte[] message, int offset) {
        return readLength(message, offset);
    }

    /** Writes value as 2 bytes big-endian at offset. */
    public static void intTobyte(byte[] buffer, int value, int offset) {
        putInt(buffer, value, offset);
    }
}
