package com.fenrofen.sdk.utils;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Base64 helpers used for request signatures and for values the devices expect encoded.
 */
public class BaseUtils {

    /** Standard Base64 with padding and no line breaks, e.g. "abc" -> "YWJj". */
    public static String encode(byte[] data) {
        return data == null ? "" : Base64.getEncoder().encodeToString(data);
    }

    /** Decodes standard Base64; invalid input gives an empty array. */
    public static byte[] decode(String data) {
        if (data == null) return new byte[0];
        try {
            return Base64.getDecoder().decode(data.trim());
        } catch (IllegalArgumentException e) {
            return new byte[0];
        }
    }

    public static String getEncodedString(String text) {
        return text == null ? "" : encode(text.getBytes(StandardCharsets.UTF_8));
    }

    public static String getDecodeString(String data) {
        return new String(decode(data), StandardCharsets.UTF_8);
    }
}
