/*
 * Provides debug, info, warning and error calls in two forms: one takes a Context with a string
 * resource id, the other a tag with literal text. None of the methods reads its arguments.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

/**
 * 日志输出已关闭，所有方法均为空实现。
 */
public class LogUtil {
    public static void d(Context context, String TAG, int strId) {
    }

    public static void i(Context context, String TAG, int strId) {
    }

    public static void w(Context context, String TAG, int strId) {
    }

    public static void e(Context context, String TAG, int strId) {
    }

    public static void d(String TAG, String content) {
    }

    public static void i(String TAG, String content) {
    }

    public static void w(String TAG, String content) {
    }

    public static void e(String TAG, String content) {
    }

}
