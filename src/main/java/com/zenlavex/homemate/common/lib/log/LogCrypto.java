/*
 * Converts between byte arrays and uppercase hex text, and uses it to carry log strings through
 * SecurityAes. encryptString encodes the text as UTF-8, encrypts it and hex-encodes the result.
 * decryptString reverses this with fromHex before decrypting, and md5 gives a separate lowercase
 * hex digest.
 */
package com.zenlavex.homemate.common.lib.log;

import android.text.TextUtils;
import android.util.Log;

import homateap.zenlavex.com.securitylibrary.SecurityAes;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * 日志加密
 */

public class LogCrypto {

    /**
     * Returns null for a null or empty array; otherwise two uppercase digits per byte, e.g. {-1,
     * 10} gives "FF0A".
     */
    public static String toHex(byte[] buf) {
        StringBuilder result = new StringBuilder("");
        int i;
        if ((buf != null) && (buf.length > 0)) {
            for (i = 0; i < buf.length; i += 1) {
                // Masking with 0xFF maps a negative byte into 0-255, so -1 becomes "ff" instead of
                // a sign-extended eight-digit value.
                String str = Integer.toHexString(buf[i] & 0x000000FF);
                // A single-digit value such as 10 ("a") gets a leading zero, so every byte takes
                // exactly two characters.
                if (str.length() < 2) {
                    result.append(0);
                }
                result.append(str);
            }
            return result.toString().toUpperCase();
        } else {
            return null;
        }
    }

    private static byte hexCharToByte(char c) {
        return (byte) "0123456789ABCDEF".indexOf(c);
    }

    public static String decryptString(String source) {
        if (source != null) {
            try {
                byte[] resultBytes = fromHex(source);
                byte[] decrypt = SecurityAes.decrypt(resultBytes);
                if (decrypt != null) {
                    return new String(decrypt, "UTF-8");
                } else {
                    Log.i("decryptString ", "decrypt is null");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * When encryptContents is false the source comes back unchanged, null included; otherwise null
     * input or any encryption failure gives null.
     */
    public static String encryptString(boolean encryptContents, String source) {
        if (!encryptContents) {
            return source;
        } else {
            if (source != null) {
                try {
                    byte[] bs = source.getBytes("UTF-8");
                    byte[] encrypt = SecurityAes.encrypt(bs);
                    if (encrypt != null) {
                        return toHex(encrypt);
                    } else {
                        Log.i("encryptedString ", "encrypt is null");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
        return null;
    }

    /**
     * 转16进制字符串成为byte[]
     */
    public static byte[] fromHex(String hexString) {
        if ((hexString != null) && (!hexString.equals(""))) {
            hexString = hexString.toUpperCase(Locale.getDefault());
            // Two characters per byte, so the last character of an odd-length string is never
            // read; "0AFF" gives two bytes.
            int length = hexString.length() / 2;
            char[] hexChars = hexString.toCharArray();
            byte[] d = new byte[length];
            for (int i = 0; i < length; i++) {
                int pos = i * 2;
                // The high digit is shifted left four bits and OR'd with the low one: "FF" gives
                // 15<<4|15 = 255, which the cast stores as -1.
                d[i] = (byte) (hexCharToByte(hexChars[pos]) << 4 | hexCharToByte(hexChars[pos + 1]));
            }
            return d;
        } else {
            return null;
        }
    }

    /**
     * Null or empty text, or a missing MD5 algorithm, gives an empty string; otherwise 32
     * lowercase hex characters built from the platform default charset bytes.
     */
    public static String md5(final String text) {
        if (TextUtils.isEmpty(text)) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest
                    .getInstance("MD5");
            digest.update(text.getBytes());
            byte messageDigest[] = digest.digest();

            // Create Hex String
            StringBuilder hexString = new StringBuilder();
            for (byte aMessageDigest : messageDigest) {
                String h = Integer.toHexString(0xFF & aMessageDigest);
                while (h.length() < 2) {
                    h = "0" + h;
                }
                hexString.append(h);
            }

            return hexString.toString();

        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

}
