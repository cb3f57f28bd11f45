// Stand-in for LogX (com.king.logx, jenly, not served): log calls go to android.util.Log under the tag "LogX".
package com.king.logx;

import android.util.Log;

public class LogX {

    private static final String TAG = "LogX";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void w(String msg) {
        Log.w(TAG, String.valueOf(msg));
    }

    public static void w(Throwable t) {
        Log.w(TAG, t);
    }

    public static void e(Throwable t) {
        Log.e(TAG, "", t);
    }
}
