/*
 * Converts between byte arrays and uppercase hexadecimal strings, reads and writes big-endian
 * unsigned 16-bit values, and reads fixed-width UTF-8 strings from a buffer. None of the methods
 * keeps any state.
 */
package util;

import java.io.UnsupportedEncodingException;
import java.util.Locale;

/**
 * 字节操作相关工具
 */
public class ByteUtils2 {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * 16进制转字节数组
     *
     * @param hexS 16进制字符串 如：“0304D52536”,"E41FBB643BFC"
     * @return 字节数组
     */
    public static byte[] hexToBytes(String hexS) {
        // Null or empty input gives null. The string is upper-cased first because hexCharToNibble
        // only matches uppercase digits. The length is halved, so an odd final character is
        // ignored, and "ABC" yields the single byte 0xAB.
        if (hexS == null || hexS.equals("")) {
            return null;
        }
        hexS = hexS.toUpperCase(Locale.getDefault());
        int length = hexS.length() / 2;
        char[] hexChars = hexS.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (hexCharToNibble(hexChars[pos]) << 4 | hexCharToNibble(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * Returns the character's index in the hex alphabet, 0 to 15, or -1 for any other character.
     */
    private static byte hexCharToNibble(char hexChar) {
        final String hexstring = "0123456789ABCDEF";
        return (byte) hexstring.indexOf(hexChar);
    }

    /**
     * 字节数组转16进制字符串
     *
     * @param b 字节数组
     * @return 16进制字符串
     */
    public static String bytesToHex(byte[] b) {
        // Masks each byte to 0..255 and left-pads it to two digits, so byte -1 becomes FF and byte
        // 5 becomes 05. An empty array gives an empty string, and a null array throws
        // NullPointerException.
        StringBuffer result = new StringBuffer();
        for (int i = 0; i < b.length; i++) {
            String hex = Integer.toHexString(b[i] & 0xFF);
            if (hex.length() == 1) {
                result.append("0");
            }
            result.append(hex.toUpperCase());
        }
        return result.toString();
    }

    /**
     * 字节数组转16进制字符串
     *
     * @param bin 字节数组
     * @return 16进制字符串，数组为null或为空时返回null
     */
    public static String bytesToHexOrNull(byte[] bin) {
        StringBuilder sb = new StringBuilder("");
        if (bin != null && bin.length > 0) {
            for (int i = 0; i < bin.length; i++) {
                String hex = Integer.toHexString(bin[i] & 0xFF);
                if (hex.length() < 2) {
                    sb.append(0);
                }
                sb.append(hex);
            }
            return sb.toString().toUpperCase();
        }
        return null;
    }

    /**
     * 将指定字节数组中的多个字节转换成16进制String类型
     *
     * @param byteArray 字节数组
     * @param start     开始下标
     * @param length    要转换字节数组长度
     * @return 16进制字符串
     */
    public static String bytesToHexRange(byte[] byteArray, int start, int length) {
        // Copies length bytes starting at start, so start plus length must not exceed the array
        // length. A length of zero gives null through bytesToHexOrNull.
        byte[] tmpByte = new byte[length];
        System.arraycopy(byteArray, start, tmpByte, 0, length);
        return bytesToHexOrNull(tmpByte);
    }

    /**
     * 读取无符号的short
     *
     * @param buffer 字节数组
     * @param offset 十进制数的开始位置
     * @return 无符号short值
     */
    public static int readUnsignedShort(byte buffer[], int offset) {
        // Masking after the shift removes sign extension. For example, the bytes 0x12 and 0xFF
        // give 0x12FF, which is 4863.
        return ((buffer[offset] << 8) & 0xff00)
                | ((buffer[offset + 1]) & 0xff);
    }

    /**
     * 将数写入字节数组
     *
     * @param buffer 字节数组
     * @param value  写入字节数组的数
     * @param offset 开始写入的位置
     */
    public static void writeUnsignedShort(byte buffer[], int value, int offset) {
        // Writes only the low 16 bits of value, high byte first, into two consecutive positions.
        buffer[offset] = (byte) ((value >> 8) & 0xff);
        buffer[offset + 1] = (byte) (value & 0xff);
    }

    /**
     * 读取字符串
     *
     * @param buffer 字节数组
     * @param size   字符串字节大小
     * @param offset 字符串出开始位置
     * @return 去掉首尾空白的字符串
     */
    public static String readString(byte[] buffer, int size, int offset) {
        byte[] tmp = new byte[size];
        for (int i = 0; i < tmp.length; ++i) {
            tmp[i] = buffer[offset + i];
        }
        try {
            return new String(tmp, "utf-8").trim();
        } catch (UnsupportedEncodingException e) {
            return new String(tmp).trim();
        }
    }

}
