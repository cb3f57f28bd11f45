package com.fenrofen.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests for request signatures: md5_32 gives the 32-character lower-case hex form.
 */
public class Md5 {
    private static final Md5 INSTANCE = new Md5();

    public static Md5 getInstance() {
        return INSTANCE;
    }

    /** "abc" -> "900150983cd24fb0d6963f7d28e17f72"; null is digested as "". */
    public String md5_32(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(32);
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Base64 of the raw MD5 digest, as a Content-MD5 header takes it. */
    public String encrypt(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest((text == null ? "" : text).getBytes(StandardCharsets.UTF_8));
            return BaseUtils.encode(digest);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
