/*
 * Logs a prefix followed by a number at info level; for example, prefix "vol: " and 5 give "vol:
 * 5".
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.utils.Logger;

public abstract class TaggedLogger {
    public static void logWithNumber(int value, String prefix, String TAG) {
        Logger.i(TAG, prefix + value);
    }
}
