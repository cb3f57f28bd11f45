/*
 * Provides named loggers that write through the imported xlog Log class, adding the caller's file,
 * line, method and thread to each message. Each static accessor creates one MyLogger on its first
 * call and returns that same object afterwards. Instances differ only in mClassName, while the
 * output tag is one static field shared by all of them. Apart from printD, each output method
 * first checks isCollectLog, which is true when collection was switched on with setIsCollectLog or
 * when LogSwitch asks to save logs at release. The json methods pretty-print JSON and hand it to
 * the level methods.
 */
package com.zenlavex.homemate.common.lib.log;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.mars.xlog.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logger
 */

public class MyLogger {

    public static final String LOG_LEVEL_V = "V";
    public static final String LOG_LEVEL_D = "D";
    public static final String LOG_LEVEL_I = "I";
    public static final String LOG_LEVEL_W = "W";
    public static final String LOG_LEVEL_E = "E";
    /**
     * Names passed to the constructor; each becomes the mClassName of one logger and leads the
     * location text built by getFunctionName. KEEU and COMM hold the same text, so kLog and
     * commLog are separate instances with the same name.
     */
    private static final String BIN = "@delta@ ";
    private static final String SMAGRET = "@golf@ ";
    private static final String DEBUG = "HMDebug";
    private static final String KEEU_DEBUG = "KDebug";
    private static final String WU = "foxtrot";
    private static final String Zhang = "hotel";
    private static final String ALLEN = "alpha";
    private static final String KEEU = "comm";
    private static final String COMM = "comm";
    private static final String HANK = "bravo";
    private static final String HZQ = "charlie";
    private static final String YIFAN = "india";

    private static final String WEI = "juliet";
    private static final String LLY = "kilo";
    private static final int JSON_INDENT = 4;//json格式化缩进单位
    private static final int logLevel = android.util.Log.VERBOSE;
    private static boolean encodeLogFlag = true;//是否对日志进行加密
    /**
     * Off by default, so nothing is logged until setIsCollectLog(true) is called, unless LogSwitch
     * allows saving at release.
     */
    private static boolean isCollectLog = false;
    private static Hashtable<String, MyLogger> sLoggerTable = new Hashtable<>();
    private static MyLogger zhangLog;
    private static MyLogger jlog;
    private static MyLogger debugLog;
    private static MyLogger kDebugLog;
    private static MyLogger sKeeuLog;
    private static MyLogger sComm;
    private static MyLogger hankLog;
    private static MyLogger hzqLog;
    private static MyLogger yifanLog;
    private static MyLogger wuliquanLog;
    private static MyLogger allenLog;
    private static MyLogger weiLog;
    private static MyLogger lixiaolongLog;
    private static Context sContext;
    private static MyLogger smagretlog;
    /**
     * Static, so it is the one tag for every logger; a change made through any instance applies to
     * all of them.
     */
    public static String tag = "HM";
    private String mClassName;

    /**
     * Private, so the static accessors are the only way to get a logger, and each returns its own
     * cached instance.
     */
    private MyLogger(String className) {
        mClassName = className;
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    /**
     * Both thread hooks write at debug level through kLog, adding the thread name when one is
     * given and the text from getThreadInfo.
     */
    public static void logThreadStartInfo(Runnable runnable, String threadName) {
        if (!TextUtils.isEmpty(threadName)) {
            kLog().d("-----------Start " + threadName + " runnable " + runnable + ",tInfo:" + getThreadInfo());
        } else {
            kLog().d("-----------Start runnable " + runnable + ",tInfo:" + getThreadInfo());
        }
    }

    public static void logThreadFinishInfo(Runnable runnable, String threadName) {
        if (!TextUtils.isEmpty(threadName)) {
            kLog().d("-----------Finish " + threadName + " runnable " + runnable + ",tInfo:" + getThreadInfo());
        } else {
            kLog().d("-----------Finish runnable " + runnable + ",tInfo:" + getThreadInfo());
        }
    }

    /**
     * 是否需要对日志内容进行加密
     *
     * @param encodeLog
     */
    public static void setEncodeLog(boolean encodeLog) {
        encodeLogFlag = encodeLog;
    }

    public static boolean isEncodeLog() {
        return encodeLogFlag;
    }

    /**
     * 是否收集日志
     *
     * @param isCollect true时收集日志
     */
    public static void setIsCollectLog(boolean isCollect) {
        isCollectLog = isCollect;
    }

    /**
     * 是否收集日志
     *
     * @return boolean
     */
    public static boolean isCollectLog() {
        // Both conditions are read again on every call, so changing the flag affects the very next
        // message.
        return isCollectLog || LogSwitch.isSaveLogAtRelease();
    }

    public static boolean isLogEnable() {
        return isCollectLog();
    }


    /**
     * Created on the first call and kept in a static field, and later calls return the same
     * object; each accessor below follows this pattern with its own name.
     */
    public static MyLogger debugLog() {
        if (debugLog == null) {
            debugLog = new MyLogger(DEBUG);
        }
        return debugLog;
    }

    public static MyLogger kDebugLog() {
        if (kDebugLog == null) {
            kDebugLog = new MyLogger(KEEU_DEBUG);
        }
        return kDebugLog;
    }

    public static MyLogger wulog() {
        if (wuliquanLog == null) {
            wuliquanLog = new MyLogger(WU);
        }
        return wuliquanLog;
    }

    public static MyLogger aLog() {
        if (allenLog == null) {
            allenLog = new MyLogger(ALLEN);
        }
        return allenLog;
    }

    public static MyLogger kLog() {
        if (sKeeuLog == null) {
            sKeeuLog = new MyLogger(KEEU);
        }
        return sKeeuLog;
    }

    public static MyLogger zlog() {
        if (zhangLog == null) {
            zhangLog = new MyLogger(Zhang);
        }
        return zhangLog;
    }

    public static MyLogger commLog() {
        if (sComm == null) {
            sComm = new MyLogger(COMM);
        }
        return sComm;
    }

    public static MyLogger hlog() {
        if (hankLog == null) {
            hankLog = new MyLogger(HANK);
        }
        return hankLog;
    }

    public static MyLogger hzqLog() {
        if (hzqLog == null) {
            hzqLog = new MyLogger(HZQ);
        }
        return hzqLog;
    }

    public static MyLogger wlog() {
        if (weiLog == null) {
            weiLog = new MyLogger(WEI);
        }
        return weiLog;
    }

    public static MyLogger ylog() {
        if (yifanLog == null) {
            yifanLog = new MyLogger(YIFAN);
        }
        return yifanLog;
    }

    public static MyLogger jLog() {
        if (jlog == null) {
            jlog = new MyLogger(BIN);
        }
        return jlog;
    }

    public static MyLogger llog() {
        if (lixiaolongLog == null) {
            lixiaolongLog = new MyLogger(LLY);
        }
        return lixiaolongLog;
    }

    public static MyLogger sLog() {
        if (smagretlog == null) {
            smagretlog = new MyLogger(SMAGRET);
        }
        return smagretlog;
    }

    /**
     * Writes the static tag, so the new tag applies to every MyLogger instance, not just this one.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Always empty, so each message starts directly with the location text from getFunctionName.
     */
    private String getLogHeader(int level) {
        StringBuilder builder = new StringBuilder();
        return builder.toString();
    }

    /**
     * Maps platform log priorities to one-letter codes; any other value, such as ASSERT, falls
     * back to "D".
     */
    public static String getLogLevelStr(int level) {
        String logLevel = LOG_LEVEL_D;
        switch (level) {
            case android.util.Log.ERROR:
                logLevel = LOG_LEVEL_E;
                break;
            case android.util.Log.WARN:
                logLevel = LOG_LEVEL_W;
                break;
            case android.util.Log.INFO:
                logLevel = LOG_LEVEL_I;
                break;
            case android.util.Log.DEBUG:
                logLevel = LOG_LEVEL_D;
                break;
            case android.util.Log.VERBOSE:
                logLevel = LOG_LEVEL_V;
                break;
            default:
                logLevel = LOG_LEVEL_D;
                break;
        }
        return logLevel;
    }

    private String getCustomLogHeader(int level) {
        StringBuilder builder = new StringBuilder();
        return builder.toString();
    }

    /**
     * Builds "timestamp  L tag ", e.g. at error level with tag HM: the LogWriter timestamp, two
     * spaces, then "E HM ".
     */
    private String getEncodeCustomLogHeader(int level) {
        StringBuilder builder = new StringBuilder();
        builder.append(LogWriter.getTimeStamp()).append("  ").append(getLogLevelStr(level)).
                append(" ").append(tag).append(" ");
        return builder.toString();
    }

    private String formatFileLog(String log, int level) {
        String logHeader = getCustomLogHeader(level);
        return logHeader + log;
    }

    /**
     * Logs only the caller location followed by " - ", with no message body.
     */
    public void d() {
        if (isCollectLog()) {
            String fName = getFunctionName();
            String msg = getLogHeader(android.util.Log.DEBUG) + fName + " - ";
            if (isCollectLog()) {
                Log.d(tag, msg);
            }
        }
    }

    /**
     * Layout shared by the level methods: empty header, caller location, " - ", then the object's
     * toString, or nothing when the object is null.
     */
    public void i(Object object) {
        if (isCollectLog()) {
            String fName = getFunctionName();
            String msg = getLogHeader(android.util.Log.INFO) + fName + " - " + (object != null ? object.toString() : "");
            if (isCollectLog()) {
                Log.i(tag, msg);
            }
        }
    }

    public void d(Object object) {
        if (isCollectLog()) {
            String fName = getFunctionName();
            final String msg = getLogHeader(android.util.Log.DEBUG) + fName + " - " + (object != null ? object.toString() : "");
            if (isCollectLog()) {
                Log.d(tag, msg);
            }
        }
    }

    /**
     * Writes straight to the platform log without checking isCollectLog. Text over 4000 characters
     * is written in pieces: for 9000 characters, pieces start at 0, 4000 and 8000 under tags
     * mylot---->0, mylot---->4000 and mylot---->8000, and the last holds characters 8000-8999.
     * Shorter text is written once under the tag "msg", and l must not be null.
     */
    public void printD(String mylot, String l) {

        //msg太长会被截取，多次输出
        if (l.length() > 4000) {
            for (int i = 0; i < l.length(); i += 4000) {
                if (i + 4000 < l.length()) {
                    android.util.Log.d(mylot + "---->" + i, l.substring(i, i + 4000));
                } else {
                    android.util.Log.d(mylot + "---->" + i, l.substring(i, l.length()));
                }
            }
        } else {
            android.util.Log.d("msg", l);

        }

    }

    public void v(Object object) {
        if (isCollectLog()) {
            String fName = getFunctionName();
            String msg = getLogHeader(android.util.Log.VERBOSE) + fName + " - " + (object != null ? object.toString() : "");
            if (isCollectLog()) {
                Log.v(tag, msg);
            }
        }
    }

    public void w(Object object) {
        if (isCollectLog()) {
            String fName = getFunctionName();
            String msg = getLogHeader(android.util.Log.WARN) + fName + " - " + (object != null ? object.toString() : "");
            if (isCollectLog()) {
                Log.w(tag, msg);
            }
        }
    }

    public void e(Object object) {
        if (isCollectLog()) {
            String fName = getFunctionName();

            String msg = getLogHeader(android.util.Log.ERROR) + fName + " - " + (object != null ? object.toString() : "");
            if (isCollectLog()) {
                Log.e(tag, msg);
            }
        }
    }

    /**
     * Unlike the level methods, the message names the current thread and mClassName before the
     * location, then appends the full stack trace text. The throwable's own message is used only
     * when that text is empty, and a null throwable yields the text null.
     */
    public void e(String msg, Throwable e) {
        if (isCollectLog()) {
            String fName = getFunctionName();
            if (isCollectLog()) {
                String errorMessage = getExceptionDetailMessage(e);
                if (TextUtils.isEmpty(errorMessage) && e != null) {
                    errorMessage = e.getMessage();
                }
                String message = getLogHeader(android.util.Log.ERROR) + "{Thread:" + Thread.currentThread().getName() + "}" + "[" + mClassName + fName + ":] " + msg + ".error:" + errorMessage;
                if (isCollectLog()) {
                    Log.e(tag, message);
                }
            }
        }
    }

    /**
     * Captures printStackTrace output in memory and returns it as a string in the platform default
     * charset; null input gives null.
     */
    private static String getExceptionDetailMessage(Throwable e) {
        if (e == null) {
            return null;
        }
        String msg = null;
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(baos);
        try {
            e.printStackTrace(ps);
            msg = baos.toString();
        } finally {
            try {
                baos.close();
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        }
        return msg;
    }

    /**
     * 获取线程信息
     *
     * @return
     */
    private static String getThreadInfo() {
        StringBuilder stringBuilder = new StringBuilder();
        Thread thread = Thread.currentThread();
        if (thread != null) {
            String threadName = "tName:" + thread.getName();
            long threadId = thread.getId();
            String threadState = "tId:" + threadId;

            String threadDetailInfo = "tState:" + thread.getState();
            stringBuilder.append(threadName).append(",").append(threadState).append(",").append(threadDetailInfo);
        }
        return stringBuilder.toString();
    }

    /**
     * Logs only the stack trace text, without the caller location or thread name that e(String,
     * Throwable) adds.
     */
    public void e(Exception e) {
        if (isCollectLog()) {
            if (isCollectLog()) {
                String errorMessage = getExceptionDetailMessage(e);
                if (TextUtils.isEmpty(errorMessage) && e != null) {
                    errorMessage = e.getMessage();
                }
                String message = getLogHeader(android.util.Log.ERROR) + "error:" + errorMessage;
                if (isCollectLog()) {
                    Log.e(tag, message);
                }
            }
        }
    }

    public void json(String text) {
        json(text, android.util.Log.DEBUG);
    }

    /**
     * Text starting with "{" or "[" is parsed, re-indented by JSON_INDENT and sent through
     * printLog; other text is dropped without output. Empty text logs a debug note instead. A
     * parse failure is logged at error level with the cause's message, or the exception's own when
     * there is no cause, followed by the raw text.
     */
    public void json(String text, int level) {
        if (isLogEnable()) {
            if (TextUtils.isEmpty(text)) {
                d("Empty/Null json content");
                return;
            }
            try {
                if (text.startsWith("{")) {
                    JSONObject jsonObject = new JSONObject(text);
                    String message = jsonObject.toString(JSON_INDENT);
                    printLog(level, message);
                } else if (text.startsWith("[")) {
                    JSONArray jsonArray = new JSONArray(text);
                    String message = jsonArray.toString(JSON_INDENT);
                    printLog(level, message);
                }
            } catch (JSONException e) {
                e("" + (e.getCause() != null ? e.getCause().getMessage() : e.getMessage()) + "\n" + text);
            } catch (Exception e) {
                e("" + (e.getCause() != null ? e.getCause().getMessage() : e.getMessage()) + "\n" + text);
            }
        }
    }

    /**
     * Parses the same way as json(text, level), but always logs at debug level with logTips placed
     * before the formatted JSON.
     */
    public void json(String logTips, String text) {
        if (isLogEnable()) {
            if (TextUtils.isEmpty(text)) {
                d("Empty/Null json content");
                return;
            }
            try {
                if (text.startsWith("{")) {
                    JSONObject jsonObject = new JSONObject(text);
                    String message = jsonObject.toString(JSON_INDENT);
                    d(logTips + "  " + message);
                } else if (text.startsWith("[")) {
                    JSONArray jsonArray = new JSONArray(text);
                    String message = jsonArray.toString(JSON_INDENT);
                    d(logTips + "  " + message);
                }
            } catch (JSONException e) {
                e("" + (e.getCause() != null ? e.getCause().getMessage() : e.getMessage()) + "\n" + logTips + "  " + text);
            } catch (Exception e) {
                e("" + (e.getCause() != null ? e.getCause().getMessage() : e.getMessage()) + "\n" + text);
            }
        }
    }

    /**
     * Only INFO, DEBUG, WARN and ERROR are handled; VERBOSE or any other level writes nothing.
     */
    private void printLog(int level, String message) {
        switch (level) {
            case android.util.Log.INFO:
                i(message);
                break;
            case android.util.Log.DEBUG:
                d(message);
                break;
            case android.util.Log.WARN:
                w(message);
                break;
            case android.util.Log.ERROR:
                e(message);
                break;
        }
    }

    /**
     * Walks the current stack and returns the first frame that is not native, not in Thread (the
     * getStackTrace call itself) and not in this class, which is the code that called the logger,
     * e.g. "HMDebug[ main: Foo.java:42 bar() ]". Returns null when no such frame exists, and
     * callers then concatenate it as the text null.
     */
    private String getFunctionName() {
        StackTraceElement[] stackTraceEle = Thread.currentThread().getStackTrace();
        if (stackTraceEle != null && stackTraceEle.length > 0) {
            for (StackTraceElement st : stackTraceEle) {
                if (st.isNativeMethod()) {
                    continue;
                }
                if (st.getClassName().equals(Thread.class.getName())) {
                    continue;
                }
                if (st.getClassName().equals(this.getClass().getName())) {
                    continue;
                }
                return mClassName + "[ " + Thread.currentThread().getName() + ": " + st.getFileName() + ":" + st.getLineNumber() + " " + st.getMethodName() + "() ]";
            }
        }
        return null;
    }
}
