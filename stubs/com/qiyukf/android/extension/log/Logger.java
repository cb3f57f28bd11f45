// Stand-in for the Qiyu (NetEase) customer service SDK's extension library (not served): the library's log.
package com.qiyukf.android.extension.log;

import android.util.Log;

public final class Logger {
    private static final String TAG = "QiyuExtension";

    private Logger() {
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void log(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }
}
