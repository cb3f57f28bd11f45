// Stand-in for Tencent Mars xlog (not served): Log writes to android.util.Log; no log files are kept.
package com.tencent.mars.xlog;

/**
 * Log lines go straight to android.util.Log, bypassing the installed LogImp and the consoleLogOpen
 * flag, whereas xlog hands them to its LogImp; the appender calls reach the LogImp, which by
 * default is this stub's Xlog that does nothing.
 */
public class Log {

    public static final int LEVEL_VERBOSE = 0;
    public static final int LEVEL_DEBUG = 1;
    public static final int LEVEL_INFO = 2;
    public static final int LEVEL_WARNING = 3;
    public static final int LEVEL_ERROR = 4;
    public static final int DEBUG = LEVEL_DEBUG;
    public static final int ERROR = LEVEL_ERROR;

    /** What xlog calls the writer behind Log; Xlog is the one the app installs. */
    public interface LogImp {
        void appenderOpen(int level, int mode, String cacheDir, String logDir, String nameprefix, int cacheDays);

        void appenderClose();

        void appenderFlush(long id, boolean isSync);

        void setConsoleLogOpen(long id, boolean isOpen);

        void setMaxAliveTime(long id, long aliveSeconds);
    }

    private static LogImp logImp;
    private static boolean consoleLogOpen = true;

    public static void setLogImp(LogImp imp) {
        logImp = imp;
    }

    public static LogImp getImpl() {
        if (logImp == null) {
            logImp = new Xlog();
        }
        return logImp;
    }

    public static void setConsoleLogOpen(boolean isOpen) {
        consoleLogOpen = isOpen;
        getImpl().setConsoleLogOpen(0, isOpen);
    }

    public static void appenderOpen(int level, int mode, String cacheDir, String logDir, String nameprefix, int cacheDays) {
        getImpl().appenderOpen(level, mode, cacheDir, logDir, nameprefix, cacheDays);
    }

    public static void appenderClose() {
        getImpl().appenderClose();
    }

    public static void appenderFlush() {
        getImpl().appenderFlush(0, false);
    }

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void w(String tag, String msg) {
        android.util.Log.w(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, String.valueOf(msg));
    }
}
