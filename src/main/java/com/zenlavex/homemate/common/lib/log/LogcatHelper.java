/*
 * Writes application log lines to timestamped text files, doing all file work in tasks handed to
 * ZenlavexThreadPool's log queue. start() picks the log directory (external storage when FileTool
 * reports it mounted, otherwise the app's internal files directory), creates it, lets FileTool
 * prune old files, then opens a new file. saveLog() appends one formatted line per call and, once
 * the current file reaches the size limit, repeats that setup to roll over to a fresh file. The
 * static PATH_LOGCAT and the stream fields are shared by these tasks.
 */
package com.zenlavex.homemate.common.lib.log;

import android.content.Context;

import com.zenlavex.homemate.common.lib.ZenlavexThreadPool;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogcatHelper {
    /**
     * 15 * 1024 * 1024 = 15,728,640 bytes; it is checked after each write, so a file can pass it
     * by up to one line.
     */
    private static final int MEMORY_LOG_FILE_MAX_SIZE = 15 * 1024 * 1024;// 15Mb
    public static final int RELEASE_LOG_FILE_COUNT = 5;
    public static String DIRECTORY_NAME = "HomeMate";
    /**
     * Set by getDir; createDirs and the rollover in saveLog read it, so getDir must run before
     * either.
     */
    private static String PATH_LOGCAT;
    private static LogcatHelper INSTANCE = null;
    /**
     * String constant used as the monitor that keeps a write and its possible rollover together.
     */
    private static final String LOG_LOCK = "logLock";

    private static final String fileFormat = "yyyyMMddHHmmss.SSS";
    private FileOutputStream out = null;
    private volatile File mCurLogFile;
    private volatile String mCurLogFileName;
    private Context mContext;

    private LogcatHelper(Context context) {
        mContext = context;
    }

    /**
     * Creates the instance on first call; later calls ignore their context argument and keep the
     * first one.
     */
    public static LogcatHelper getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new LogcatHelper(context);
        }
        return INSTANCE;
    }

    /**
     * Line prefix with month, day and time to milliseconds; any formatting exception yields an
     * empty string.
     */
    public static String getDateEN() {
        String date = "";
        try {
            SimpleDateFormat format1 = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
            date = format1.format(new Date(System.currentTimeMillis()));
        } catch (Exception e) {
        }
        return date;
    }

    /**
     * File-name timestamp built from fileFormat, precise to the millisecond; returns an empty
     * string if formatting throws.
     */
    public static String getFileNameTime() {
        String time = "";
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(fileFormat);
            time = sdf.format(new Date(System.currentTimeMillis()));
        } catch (Exception e) {
        }
        return time;
    }

    /**
     * Order matters: getDir sets PATH_LOGCAT, createDirs makes that path exist, and old files are
     * pruned only when the path is a directory.
     */
    public void init(Context context) {
        getDir(context);
        File file = createDirs();
        if (file.isDirectory()) {
            //删除旧文件
            File[] files = file.listFiles();
            FileTool.deleteOldFiles(files);
        }
    }

    private File createDirs() {
        File file = new File(PATH_LOGCAT);
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }


    public String getDir(Context context) {
        if (FileTool.isSDCardMounted()) {
            PATH_LOGCAT = FileTool.getSDCardBaseDir() + File.separator
                    + DIRECTORY_NAME;
        } else {
            PATH_LOGCAT = context.getFilesDir()
                    .getAbsolutePath()
                    + File.separator + DIRECTORY_NAME;
        }
        return PATH_LOGCAT;
    }


    public void saveLog(final int level, final String tag, final String log) {
        ZenlavexThreadPool.getInstance().submitLogTask(new Runnable() {
            @Override
            public void run() {
                // Nothing is written while out is null, that is, before setStream has opened a
                // file.
                if (out != null) {
                    try {
                        synchronized (LOG_LOCK) {
                            // Each line is the date, two spaces, the level text from MyLogger, the
                            // tag and the message, ending in a newline; getBytes uses the platform
                            // default charset.
                            out.write((getDateEN() + "  " + MyLogger.getLogLevelStr(level) + " " + tag + " " + log + "\n").getBytes());
                            // Rollover reruns init, which may prune old files, and opens a new
                            // timestamped file inside the lock, so no other write lands in
                            // between.
                            if (isLogTooBig(mCurLogFile)) {
                                init(mContext);
                                setStream(PATH_LOGCAT);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    public void start() {
        ZenlavexThreadPool.getInstance().submitLogTask(new Runnable() {
            @Override
            public void run() {
                init(mContext);
                setStream(PATH_LOGCAT);
            }
        });
    }

    /**
     * Names the file HomeMate_ plus the timestamp plus .txt, closes any previous stream, then
     * opens the new file. Opening truncates an existing file of that name, and open failures are
     * only printed.
     */
    public void setStream(String logFilePath) {
        String curLogFileName = "HomeMate" + "_" + getFileNameTime() + ".txt";
        mCurLogFileName = curLogFileName;
        if (out != null) {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        try {
            mCurLogFile = new File(logFilePath, curLogFileName);
            out = new FileOutputStream(mCurLogFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

    }


    public void stop() {
        ZenlavexThreadPool.getInstance().submitLogTask(new Runnable() {
            @Override
            public void run() {
                if (out != null) {
                    try {
                        out.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    private boolean isLogTooBig(File logFile) {
        // A null file counts as not too big, so no rollover happens before a file has been opened.
        return logFile != null && logFile.length() >= MEMORY_LOG_FILE_MAX_SIZE;
    }


}
