package com.fenrofen.sdk.utils;

/**
 * Error log of the HTTP layer.
 */
public class OkLogger {
    public static void e(Throwable throwable) {
        Logger.i("OkLogger", String.valueOf(throwable));
    }

    public static void e(String message) {
        Logger.i("OkLogger", message);
    }
}
