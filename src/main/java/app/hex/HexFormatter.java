/*
 * Turns a byte array into uppercase two-digit hex pairs, each followed by a space.
 */
package app.hex;

import java.util.Locale;

/**
 * 十六进制转换器
 */
public final class HexFormatter {

    /**
     * byte[] 转十六进制
     *
     * @param bytes 待转换的byte数组
     * @return 十六进制字符串
     */
    public static String toHexString(byte[] bytes) {
        // Null or empty input gives null, not an empty string.
        if (bytes == null || bytes.length == 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (byte element : bytes) {
            // Example: bytes {10, -1} give "0A FF " with a trailing space, because %02x prints a
            // negative byte as its unsigned value.
            builder.append(String.format(Locale.getDefault(), "%02x", element).toUpperCase()).append(" ");
        }
        return builder.toString();
    }
}
