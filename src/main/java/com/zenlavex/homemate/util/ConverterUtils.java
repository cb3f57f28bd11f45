package com.zenlavex.homemate.util;

/**
 * Lenient number parsing: bad or empty text gives 0 (or the given default) instead of throwing.
 */
public class ConverterUtils {

    /** The number of text (blanks trimmed); 0 for null, empty or non-numeric text. */
    public static int toInt(String text) {
        return StringUtil2.toInt(text);
    }

    /** The digit value of a version character ('7' gives 7); 0 for any other character. */
    public static int toInt(char c) {
        return Character.isDigit(c) ? c - '0' : 0;
    }

    public static int toInt(Object value) {
        return value == null ? 0 : toInt(String.valueOf(value));
    }

    public static long toLong(String text, long defaultValue) {
        if (StringUtil2.isBlank(text)) {
            return defaultValue;
        }
        try {
            return Long.parseLong(text.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
