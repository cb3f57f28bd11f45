/*
 * Hashes text to an MD5 digest and writes it as lowercase hex.
 */
package com.lib.smartlib.util;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 of a token, as 32 lowercase hex digits.
 */
public class TokenHasher {

    public static String hash(String text) {
        try {
            // The text is encoded as UTF-8 first, so the digest does not depend on the default
            // charset.
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xFF keeps a negative byte from printing as ffffff..; each byte
                // gives two digits, so 16 bytes make 32.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
