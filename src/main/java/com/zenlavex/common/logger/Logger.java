package com.zenlavex.common.logger;

import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * Short static forms used by the http clients; every call goes to MyLogger.hlog().
 */
public class Logger {

    public static void d(String message) {
        MyLogger.hlog().d(message);
    }

    public static void i(String message) {
        MyLogger.hlog().i(message);
    }

    public static void w(String message) {
        MyLogger.hlog().w(message);
    }

    public static void e(String message) {
        MyLogger.hlog().e(message);
    }

    public static void e(Throwable throwable) {
        MyLogger.hlog().e(throwable);
    }
}
