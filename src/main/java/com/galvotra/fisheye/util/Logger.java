/*
 * Static helpers that write to the Android log under one tag. Each one does nothing while debug is
 * false. debug is public and mutable, so any caller can turn all output off.
 */
package com.galvotra.fisheye.util;

import android.util.Log;

import java.util.Arrays;

public class Logger {
    public static final String TAG = "fish";

    public static boolean debug = true;

    public static void d(String msg) {
        if (debug) {
            Log.d(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (debug) {
            Log.e(TAG, msg);
        }
    }

    public static void i(String msg) {
        if (debug) {
            Log.i(TAG, msg);
        }
    }

    public static void logArr(Integer[] arr) {
        int len = arr.length;
        int begin = 0, limit = 0;
        // log in chunks of 100 elements
        while (begin < len) {
            // For example, 250 elements log as [0,100), [100,200) and [200,250), and an empty
            // array logs nothing. Each chunk goes through i, so it is still gated by debug.
            limit = begin + 100;
            if (limit > len)
                limit = len;
            if (begin <= limit) {
                Integer[] subArr = Arrays.copyOfRange(arr, begin, limit);
                Logger.i(Arrays.toString(subArr));
            }
            begin = limit;
        }
    }

    public static void logTime() {
        if (debug) {
            // Prints wall-clock milliseconds, so two such lines can be compared for timing.
            Log.i(TAG, "now: " + System.currentTimeMillis());
        }
    }

    public static void logTime(String msg) {
        if (debug) {
            Log.i(TAG, "now: " + msg + " " + System.currentTimeMillis());
        }
    }

    public static void v(String msg) {
        if (debug) {
            Log.v(TAG, msg);
        }
    }
}
