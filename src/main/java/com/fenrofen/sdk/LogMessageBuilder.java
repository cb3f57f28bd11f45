package com.fenrofen.sdk;

import com.fenrofen.sdk.utils.Logger;

/**
 * Logs prefix, value, suffix and number as one line under the tag and returns
 * a fresh builder.
 */
public abstract class LogMessageBuilder {
    public static StringBuilder log(String prefix, String value, int number, String suffix, String tag) {
        StringBuilder message = new StringBuilder(prefix);
        message.append(value);
        // The number goes last: log("a=", "x", 5, "; n=", tag) logs "a=x; n=5".
        message.append(suffix);
        message.append(number);
        Logger.i(tag, message.toString());
        return new StringBuilder();
    }
}
