/*
 * Small static helpers for the AP link: hex and CRC32 text encoding, big-endian and UTF-8 field
 * reads from byte arrays, quote handling for strings, and a pass-through to SecurityAes for
 * payload encryption. The socket client builds and checks packet headers with these, turning the
 * eight-digit CRC text into four header bytes with hexToBytes and back with toHexSegment.
 */
package com.zenlavex.homemate.ap;

import android.text.TextUtils;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import homateap.zenlavex.com.securitylibrary.SecurityAes;

import java.io.UnsupportedEncodingException;
import java.security.Key;
import java.util.Locale;
import java.util.zip.CRC32;

import javax.crypto.spec.SecretKeySpec;

public class ApCodecUtils {

    private final static String AES_TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private final static String ALGORITHM_AES = "AES";

    /**
     * Wraps a non-empty string in double quotes unless it already starts and ends with one, so
     * quoting twice gives the same result; null and "" come back unchanged. A lone quote character
     * has length 1, so it gets wrapped and becomes three quotes.
     */
    public static synchronized String quote(String string) {
        if (!TextUtils.isEmpty(string)) {
            if (!(string.length() > 1 && string.startsWith("\"") && string.endsWith("\""))) {
                return "\"" + string + "\"";
            }
        }
        return string;
    }

    public static String toHex(byte[] src) {
        StringBuilder stringBuilder = new StringBuilder("");
        // A null or empty array gives null rather than an empty string.
        if (src == null || src.length <= 0) {
            return null;
        }
        for (int i = 0; i < src.length; i++) {
            int v = src[i] & 0xFF;
            String hv = Integer.toHexString(v);
            // Pads single-digit values so each byte is exactly two characters, e.g. 0x0A becomes
            // "0A", not "A".
            if (hv.length() < 2) {
                stringBuilder.append(0);
            }
            stringBuilder.append(hv);
        }
        //返回大写的十六进制字符串
        return stringBuilder.toString().toUpperCase();
    }

    public static String toHexSegment(byte[] bytes, int segStart, int len) {
        byte[] buf = new byte[len];
        System.arraycopy(bytes, segStart, buf, 0, len);
        return toHex(buf);
    }

    /**
     * Reads two bytes as an unsigned big-endian value in 0..65535; the masks stop sign extension
     * for bytes above 0x7F. Example: 0x01, 0x2C gives 256 + 44 = 300.
     */
    public static int readUInt16(byte[] data, int start) {
        int result = 0;
        result += (data[start] << 8) & 0xff00;
        result += ((data[start + 1]) & 0xff);
        return result;
    }

    public static String readString(byte[] data, int start, int length) {
        String result = null;
        byte[] buf = new byte[length];
        System.arraycopy(data, start, buf, 0, length);
        try {
            result = new String(buf, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return result;
    }

    /**
     * Convert hex digit to byte.
     */
    private static byte hexDigitValue(char digit) {
        return (byte) "0123456789ABCDEF".indexOf(digit);
    }

    /**
     * Returns null after logging if SecurityAes throws; dispatchPacket then drops the packet.
     */
    public static byte[] decrypt(byte[] data) {
        try {
            return SecurityAes.decrypt(data, "", true);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.kLog().e(e);
        }

        return null;
    }

    public static byte[] encrypt(byte[] data) {
        try {
            return SecurityAes.encrypt(data, "", true);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.kLog().e(e);
        }

        return null;
    }

    public static String crc32Hex(byte[] data) {
        if (null == data) {
            return null;
        }

        CRC32 crc32 = new CRC32();
        crc32.update(data);
        // Example: a CRC value of 0x1A2B3C is padded to "001A2B3C", so the text always fills four
        // header bytes.
        String crc = Long.toHexString(crc32.getValue()).toUpperCase();
        StringBuilder sb = new StringBuilder();
        for (int i = 0, len = 8 - crc.length(); i < len; i++) {
            sb.append("0");
        }
        sb.append(crc);
        return sb.toString();
    }

    public static byte[] hexToBytes(String data) {// 将16进制的字符串转换成字节
        if (data == null || data.equals("")) {
            return null;
        }
        data = data.toUpperCase(Locale.getDefault());
        // Two characters make one byte, so an odd-length string drops its last character: "A1F"
        // gives the single byte 0xA1.
        int length = data.length() / 2;
        char[] hexChars = data.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (hexDigitValue(hexChars[pos]) << 4 | hexDigitValue(hexChars[pos + 1]));
        }
        return d;
    }

    /**
     * Null or empty input is ignored and the shared ApConstants value stays as it was.
     */
    public static void setSharedKey(String sharedKey) {
        if (!TextUtils.isEmpty(sharedKey)) {
            ApConstants.sharedKey = sharedKey;
        }
    }


    /**
     * Strips one pair of surrounding quotes, undoing quote; single characters and strings without
     * quotes at both ends are returned as is.
     */
    public static synchronized String unquote(String string) {
        if (string == null) {
            return null;
        }
        int len = string.length();
        if ((len > 1) && (string.charAt(0) == '\"') && (string.charAt(len - 1) == '\"')) {
            return string.substring(1, len - 1);
        }
        return string;
    }

    private static Key toAesKey(byte[] key) {
        return new SecretKeySpec(key, ALGORITHM_AES);
    }
}
