/*
 * Builds one log line by appending an int and two strings to a prefix builder, then logs it with
 * Logger.i under the tag. For example, "a: " with 1, "; b: " and "x" gives "a: 1; b: x".
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.utils.Logger;

public abstract class LogHelper {
    public static void logWithValues(StringBuilder builder, int value, String first, String second, String tag) {
        Logger.i(tag, builder
                .append(value)
                .append(first)
                .append(second)
                .toString());

    }
}
