/*
 * Process-wide uncaught-exception handler held as one eagerly created instance. It logs the
 * throwable, prints its stack trace and then ends the process with exit status 0.
 */
package com.zenlavex.homemate.common.crash;

import com.zenlavex.homemate.common.lib.log.MyLogger;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static CrashHandler instance = new CrashHandler();

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable crash) {
        MyLogger.commLog().e("Uncaught exception.", crash);
        if (crash != null) {
            crash.printStackTrace();
        }
        System.exit(0);
    }
}
