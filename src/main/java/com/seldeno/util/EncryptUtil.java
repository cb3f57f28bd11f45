/*
 * Computes HMAC-SHA1 digests. The String overload encodes both source and key as UTF-8 and
 * delegates to the byte-array overload. The byte-array overload signs with a fresh Mac, and the
 * hex variant formats that raw result through HexUtil.
 */
package com.seldeno.util;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import crypto.HexUtil;

public class EncryptUtil {
    private static final String CHARSET_NAME = "UTF-8";

    public static byte[] getHmacSHA1(String src, String key) throws NoSuchAlgorithmException,
            UnsupportedEncodingException, InvalidKeyException {
        return getHmacSHA1(src.getBytes("UTF-8"), key.getBytes("UTF-8"));
    }

    public static byte[] getHmacSHA1(byte[] src, byte[] key) throws NoSuchAlgorithmException,
            UnsupportedEncodingException, InvalidKeyException {
        // A new Mac is obtained and initialized on every call, so no Mac state carries over
        // between calls.
        Mac mac = Mac.getInstance("HmacSHA1");
        SecretKeySpec secret = new SecretKeySpec(key, mac.getAlgorithm());
        mac.init(secret);
        return mac.doFinal(src);
    }


    public static String getHmacSHA1Hex(String src, String key) throws NoSuchAlgorithmException, UnsupportedEncodingException, InvalidKeyException {
        byte[] hmac = getHmacSHA1(src, key);
        return HexUtil.toHex(hmac);

    }

}
