package com.fenrofen.sdk;

import java.util.Locale;

public abstract class StringFormatter {
    /**
     * Appends String.format(format, args) to builder and returns the whole builder text, e.g.
     * ("?sn=%1$s", {"A1"}, "http://h/x") gives "http://h/x?sn=A1".
     */
    public static String appendFormatted(String format, Object[] args, StringBuilder builder) {
        builder.append(String.format(Locale.US, format, args));
        return builder.toString();
    }
}
