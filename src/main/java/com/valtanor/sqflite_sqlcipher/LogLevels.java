/*
 * Reads the optional "logLevel" argument from a MethodCall and checks it against thresholds: 1 or
 * more turns on basic logging, 2 or more also turns on verbose logging.
 */
package com.valtanor.sqflite_sqlcipher;

import io.flutter.plugin.common.MethodCall;

public class LogLevels {
    static final int LEVEL_NONE = 0;
    static final int LEVEL_BASIC = 1;
    static final int LEVEL_VERBOSE = 2;

    static Integer getLogLevel(MethodCall call) {
        return call.argument(SqfliteConstants.LOG_LEVEL);
    }

    static boolean isLogEnabled(int level) {
        return level >= LEVEL_BASIC;
    }

    static boolean isVerboseLogEnabled(int level) {
        return level >= LEVEL_VERBOSE;
    }
}
