/*
 * Maps the module's four log levels onto LogHelper's communication log: d goes to the trace level,
 * i to the plain level, and w and e to the note level.
 */
package com.zenlavex.searchgateway.util;

import util.LogHelper;

/**
 * 网关搜索模块的日志，交给 {@link LogHelper} 写入通讯日志。
 */
public class HLogUtil {

    public static void d(String tag, String msg) {
        LogHelper.logCommTrace(tag, msg);
    }

    public static void i(String tag, String msg) {
        LogHelper.logComm(tag, msg);
    }

    public static void w(String tag, String msg) {
        LogHelper.logCommNote(tag, msg);
    }

    /**
     * Same call as w, so errors and warnings share one level.
     */
    public static void e(String tag, String msg) {
        LogHelper.logCommNote(tag, msg);
    }
}
