/*
 * Forwards debug lines to the Android log; flush does nothing.
 */
package com.velravik.libanalytics;

import android.util.Log;

public class Log4a {
    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void flush() {
    }
}
