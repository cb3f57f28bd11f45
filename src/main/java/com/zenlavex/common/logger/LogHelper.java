package com.zenlavex.common.logger;

import com.zenlavex.homemate.common.lib.log.MyLogger;

/**
 * Static entry points that forward every call to MyLogger.hlog(); the tagged forms fold the tag
 * into the message text.
 */
public class LogHelper {
    /**
     * debug
     *
     * @param message 内容
     */
    public static void debug(String message) {
        MyLogger.hlog().d(message);
    }

    /**
     * debug
     *
     * @param tag     标签
     * @param message 内容
     */
    public static void debug(String tag, String message) {
        // Tag and message become one string, e.g. debug("Ap", "ok") logs "[Ap]:ok".
        MyLogger.hlog().d("[" + tag + "]:" + message);
    }

    public static void error(String message) {
        MyLogger.hlog().e(message);
    }

    /**
     * 错误级别日志
     *
     * @param tag     标签
     * @param message 内容
     */
    public static void error(String tag, String message) {
        MyLogger.hlog().e("[" + tag + "]:" + message);
    }

    /**
     * 错误级别日志
     *
     * @param throwable 异常
     */
    public static void error(Throwable throwable) {
        // Passes the Throwable itself, not a message text, to the logger's e().
        MyLogger.hlog().e(throwable);
    }

    /**
     * 信息级别日志
     *
     * @param message 内容
     */
    public static void info(String message) {
        MyLogger.hlog().i(message);
    }

    /**
     * 信息级别日志
     *
     * @param tag     标签
     * @param message 内容
     */
    public static void info(String tag, String message) {
        MyLogger.hlog().i("[" + tag + "]:" + message);
    }

    /**
     * 详细级别日志
     *
     * @param message 内容
     */
    public static void verbose(String message) {
        MyLogger.hlog().v(message);
    }


    /**
     * 详细级别日志
     *
     * @param tag     标签
     * @param message 内容
     */
    public static void verbose(String tag, String message) {
        MyLogger.hlog().v("[" + tag + "]:" + message);
    }


    /**
     * 警告级别日志
     *
     * @param message 内容
     */
    public static void warn(String message) {
        MyLogger.hlog().w(message);
    }


    /**
     * 警告级别日志
     *
     * @param tag     标签
     * @param message 内容
     */
    public static void warn(String tag, String message) {
        MyLogger.hlog().w("[" + tag + "]:" + message);
    }
}
