/*
 * Logs the prefix followed by the message at info level under the given tag.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.utils.Logger;

public abstract class PrefixLogger {
    public static void logWithPrefix(String prefix, String message, String tag) {
        Logger.i(tag, new StringBuilder(prefix).append(message).toString());
    }
}
