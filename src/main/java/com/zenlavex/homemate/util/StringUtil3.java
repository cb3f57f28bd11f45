package com.zenlavex.homemate.util;

import java.io.UnsupportedEncodingException;

/**
 * Text cut to what a device field holds, counted in GBK bytes (a Chinese character is 2).
 */
public class StringUtil3 {

    /** The longest start of text whose GBK form has at most maxBytes bytes; characters stay whole. */
    public static String truncateByBytes(String text, int maxBytes) throws UnsupportedEncodingException {
        if (text == null) {
            return null;
        }
        int bytes = 0;
        int i = 0;
        while (i < text.length()) {
            int cp = text.codePointAt(i);
            int len = new String(Character.toChars(cp)).getBytes("GBK").length;
            if (bytes + len > maxBytes) {
                break;
            }
            bytes += len;
            i += Character.charCount(cp);
        }
        return text.substring(0, i);
    }
}
