/*
 * Sets up one shared xlog-based file logger for the app. The first getInstance call builds it:
 * init picks a log directory under the root path from LogWriter and a cache directory under the
 * app cache dir, installs an Xlog as Log's implementation and calls Xlog.open. open then creates
 * both directories, sets console output, opens the appender and sets file retention. release
 * flushes, closes and clears the singleton if it still refers to this instance.
 */
package log;

import android.content.Context;

import com.zenlavex.homemate.common.lib.log.LogWriter;
import com.tencent.mars.xlog.Log;
import com.tencent.mars.xlog.Xlog;

import java.io.File;

public class LogManager {
    private static LogManager instance;
    /**
     * 259200 = 3 × 86400 seconds, the retention passed to setMaxAliveTime in open.
     */
    private static final int MAX_AGE_SECONDS = 259200;
    private static String logPrefix = "HomeMate";
    public static final String encryptKey =
            "bf5c93c891f1e9f59150373d98304b696fb55c85be758d37162a357df2f3961113011b7be702daac5bceeb141cf8e58ab7833cdb4e4d6c0da49494dbfade8d80";
    private String cacheLogDir;
    private String logDir;
    private Xlog xlog;

    private LogManager(Context context) {
        init(context);
    }

    /**
     * Creates the directory and any missing parents only when the path does not already exist.
     */
    private File ensureDirectory(String path) {
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
    /**
     * Only the first call's Context is used; later calls return the existing manager and ignore
     * their argument.
     */
    public static synchronized LogManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LogManager.class) {
                instance = new LogManager(context);
            }
        }
        return instance;
    }

    private void init(Context context) {
        String canUseRootPath = LogWriter.getInstance(context).initLogDirPath(context);
        logDir = canUseRootPath + File.separator + "log";
        // For example <cache dir>/HomeMate/log, with logPrefix as the middle segment.
        cacheLogDir = context.getCacheDir().getAbsolutePath() + File.separator + logPrefix + File.separator + "log";

        xlog = new Xlog();
        // The implementation is installed before Xlog.open so that later Log calls go through this
        // Xlog instance.
        Log.setLogImp(xlog);

        // init xlog
        Xlog.open(true, 2, 0, cacheLogDir, logDir, logPrefix, encryptKey);
    }

    public String getCacheLogDir() {
        return cacheLogDir;
    }

    public String getLogDir() {
        return logDir;
    }

    public void flush() {
        if (xlog != null) {
            xlog.appenderFlush(0, false);
        }
    }
    public void open(boolean isConsoleLogOpen) {
        ensureDirectory(logDir);
        ensureDirectory(cacheLogDir);
        // 打开控制台日志
        Log.setConsoleLogOpen(isConsoleLogOpen);
        Log.appenderOpen(1, 0, cacheLogDir, logDir, logPrefix, 0);
        //xlog: 设置日志文件的保存期限为3天
        Log.getImpl().setMaxAliveTime(0, MAX_AGE_SECONDS);
    }

    public void close() {
        Log.setConsoleLogOpen(false);
        // Turns console output off and closes the appender.
        Log.appenderClose();
    }

    /**
     * Flushes and closes the log; the next getInstance builds a new manager.
     */
    public void release() {
        flush();
        close();
        synchronized (LogManager.class) {
            if (instance == this) {
                instance = null;
            }
        }
    }
}
