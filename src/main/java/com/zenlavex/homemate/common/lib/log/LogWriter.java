/*
 * Writes log lines to text files in the HomeMate folder under the app's internal files directory,
 * through one shared instance. rotateLogFile, usually reached through resetLogFile, must run
 * before writeLog has any effect, because writeLog drops messages while no stream is open.
 * Writing, rotation and cleanup run as background tasks. Once the current file reaches 15 MB,
 * writeLog prunes old files through LogFileUtils.deleteExpiredLogs and opens a new timestamped
 * file. The directory path is static state, set by initLogDirPath and also used by LogFileUtils'
 * backups.
 */
package com.zenlavex.homemate.common.lib.log;

import android.content.Context;
import android.text.TextUtils;

import executor2.ThreadPoolManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 将日志存储到本地！
 */
public class LogWriter {

    public final static int MAX_FILE_COUNT = 5;

    private final static String LOCK_KEY = "logLock";

    /**
     * Log目录名。*
     */
    public static String logDirName = "HomeMate";

    private static LogWriter instance;

    /**
     * 日志文件。
     */
    private volatile String fileName;
    private volatile File currentFile;
    /**
     * Stays null until initLogDirPath runs; ensureLogDir and the rotation in writeLog need it set
     * first.
     */
    private static String logDirPath;
    private FileOutputStream outputStream = null;
    private Context context;

    /**
     * 15M。
     */
    private static final int MAX_FILE_SIZE = 15 * 1024 * 1024;

    private LogWriter(Context context) {
        this.context = context;
    }

    /**
     * 确保本地日志文件夹存在。
     */
    private File ensureLogDir() {
        File logDir = new File(logDirPath);
        if (!logDir.exists()) {
            logDir.mkdirs();
        }
        return logDir;
    }

    /**
     * Month, day and time to the millisecond, with no year; returns an empty string on failure.
     */
    public static String getTimeStamp() {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM-dd HH:mm:ss.SSS");
            // 获取当前时间
            Date curDate = new Date(System.currentTimeMillis());
            return simpleDateFormat.format(curDate);
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Produces 18 characters, digits with a dot before the milliseconds, so file names sort by
     * time as plain text.
     */
    private static final String FILE_DATE_PATTERN = "yyyyMMddHHmmss.SSS";

    /**
     * 获取yyyyMMddHHmmss.SSS 格式的时间戳。
     * 用于日志存储文件后缀。
     */
    public static String getFileTimestamp() {
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(FILE_DATE_PATTERN);
            Date curDate = new Date(System.currentTimeMillis());
            return simpleDateFormat.format(curDate);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Creates the instance on first call and keeps that first Context; later calls ignore their
     * argument.
     */
    public static LogWriter getInstance(Context context) {
        if (instance == null) {
            instance = new LogWriter(context);
        }
        return instance;
    }


    /**
     * Both checks require the name to start with HomeMate.
     */
    public static boolean isHomeMateDb(File file) {
        String fileName = file.getName();
        return !TextUtils.isEmpty(fileName) && fileName.indexOf("HomeMate") == 0 && fileName.contains("homemate.db");
    }

    public static boolean isXlogFile(File file) {
        String fileName = file.getName();
        return !TextUtils.isEmpty(fileName) && fileName.indexOf("HomeMate") == 0 && fileName.contains(".xlog");
    }


    /**
     * The limit is 15 * 1024 * 1024 = 15,728,640 bytes; a null file never counts as too large.
     */
    private boolean isFileTooLarge(File logFile) {
        return logFile != null && logFile.length() >= MAX_FILE_SIZE;
    }


    /**
     * Always the internal files directory, whatever LogFileUtils.getLogDir would pick.
     */
    public String initLogDirPath(Context context) {
        logDirPath = context.getFilesDir().getAbsolutePath() + File.separator + logDirName;
        return logDirPath;
    }

    public File getLogDir() {
        initLogDirPath(context);
        return ensureLogDir();
    }

    /**
     * 清空老日志。*
     */
    public void cleanOldLogs(Context context) {
        // Keeps the ten newest files in the folder and deletes older HomeMate .txt and .db files.
        initLogDirPath(context);
        File dir = ensureLogDir();
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            LogFileUtils.deleteExpiredLogs(files);
        }
    }


    /**
     * 写日志，将日志输出在流里面！并判断是否需要重新创建文件！
     */
    public void writeLog(final String message) {
        ThreadPoolManager.getInstance().submitBackground(new Runnable() {
            @Override
            public void run() {
                if (outputStream != null) {
                    try {
                        // Locking on the string constant serializes each write, size check and
                        // rotation among these tasks, so no message goes to a stream while this
                        // block replaces it.
                        synchronized (LOCK_KEY) {
                            outputStream.write((message + "\n").getBytes());
                            // The size check comes after the write, so a file can pass 15 MB by
                            // one message before it rotates.
                            if (isFileTooLarge(currentFile)) {
                                cleanOldLogs(context);
                                rotateLogFile(logDirPath);
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * 创建新的日志文件！
     */
    public void rotateLogFile(String logDirPath) {
        // 创建新的日志文件
        fileName = "HomeMate" + "_" + getFileTimestamp() + ".txt";
        // The previous stream is closed before the new one opens. Names differ by their
        // millisecond timestamp, in the form HomeMate_<yyyyMMddHHmmss.SSS>.txt.
        if (outputStream != null) {
            try {
                outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        try {
            currentFile = new File(logDirPath, fileName);
            outputStream = new FileOutputStream(currentFile);
        } catch (FileNotFoundException e) {
            // On failure the stream stays null, so later writeLog calls drop their messages until
            // a rotation succeeds.
            outputStream = null;
            e.printStackTrace();
        }
    }


    /**
     * Prunes and then starts a new file on a background task; rotateLogFile reads logDirPath after
     * cleanOldLogs has set it.
     */
    public void resetLogFile() {
        ThreadPoolManager.getInstance().submitBackground(new Runnable() {
            @Override
            public void run() {
                cleanOldLogs(context);
                rotateLogFile(logDirPath);
            }
        });
    }

    /**
     * The field keeps the closed stream, so a later writeLog call gets an IOException that is only
     * printed.
     */
    public void closeWriter() {
        ThreadPoolManager.getInstance().submitBackground(new Runnable() {
            @Override
            public void run() {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

}
