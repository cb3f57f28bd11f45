/*
 * Routes SDK log calls to logcat and to a log file through LoggerUtil. Each public level method
 * funnels into log, which drops the message unless the debug flag or the OPEN_LOG_COLLECT setting
 * read through MMKVUtil is on, then splits long text into 3000-character pieces. realLog prints
 * each piece to logcat only when debugging or when fenrofenLog encryption is off, and always hands
 * it to LoggerUtil, whose registered callback encrypts the line before it is written.
 */
package com.fenrofen.sdk.utils;

import android.util.Log;

import com.dormelin.ppsplayer.fenrofenLog;

import java.nio.charset.StandardCharsets;

public class Logger {
    private final static boolean enableXLog = false;
    private final static boolean LOG_ENABLE = true;

    static {
        // Every line written to the file passes through fenrofenLog encryption before LoggerUtil
        // writes it.
        LoggerUtil.setLogCallback(new LogCallback() {
            @Override
            public byte[] callback(String message) {
                byte[] bytes = message.getBytes(StandardCharsets.UTF_8);
                return fenrofenLog.getInstance().encryptedLog(bytes);
            }
        });
    }

    public static void d(String tag, String message) {
        log(Log.DEBUG, tag, null, message);
    }

    public static void e(String tag, String message) {
        log(Log.ERROR, tag, null, message);
    }

    public static void i(String tag, String message) {
        log(Log.INFO, tag, null, message);
    }

    /** Debug flag of the SDK, set by FenrofenSdk.setDebug. */
    public static volatile boolean debug = false;

    /**
     * When preLog is non-null it is prefixed to every chunk, not just the first, so each line
     * stays labelled.
     */
    private static void log(int level, String tag, String preLog, String message) {
        if (message == null) {
            message = "null";
        }
        boolean debug = Logger.debug;

        boolean enable = MMKVUtil.getDataBool("OPEN_LOG_COLLECT");

        if(!debug && !enable) {
            return;
        }
        // A 7000-character message goes out as 3000, 3000 and then 1000 characters, each as its
        // own line.
        while (message.length() > 3000) {// 大于最大打印长度
            String subStr = message.substring(0, 3000);
            if(null != preLog) {
                subStr = preLog + subStr;
            }
            realLog(level, tag, subStr);
            message = message.substring(3000);
        }
        if(null != preLog) {
            message = preLog + message;
        }
        realLog(level, tag, message);
    }

    private static void realLog(int level, String tag, String message) {
        // With encryption on and debug off, text reaches only the file, where it is stored
        // encrypted.
        if(Logger.debug || !fenrofenLog.getInstance().isEnableEnc()) {
            Log.println(level, tag, message);
        }
        LoggerUtil.saveLog(tag, message);
    }

    public static void v(String tag, String message) {
        log(Log.VERBOSE, tag, null, message);
    }

    public static void w(String tag, String message) {
        log(Log.WARN, tag, null, message);
    }

    public static void i(String tag, String preLog, String message) {
        log(Log.INFO, tag, preLog, message);
    }

    public interface LogCallback {
        byte[] callback(String message);
    }
}
