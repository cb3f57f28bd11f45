/*
 * Gates Logcat output behind static debug switches and appends command journey events to a per-day
 * text file. setDebugCmd and setDebugData turn the command and data switches on or off. Journey
 * events go through reportCmdJourney to writeJourEventLog, which resolves a folder under the
 * package name via getSaveDirPath and makes sure the day's file exists in getCrashFile. It then
 * appends one tab-separated line. The context comes from SdkManager, so no file is written while
 * that manager returns no context.
 */
package com.velravik.sdk.device.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.velravik.sdk.device.SdkManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogTool {
    private static final String LOG_DATA = "Velravik-JNI-DATA";
    private static final String LOG_CMD = "Velravik-JNI-CMD";
    /**
     * Guards both logCmd and logError; because it is public, callers can also set it directly
     * instead of through setDebugCmd.
     */
    public static boolean debug_cmd;
    private static boolean debug_data;
    private static boolean debug_array;
    private static final String JOURNEY_DIR = "CmdJourney";
    private static final String SUFFIX = ".txt";
    private static boolean reportJourney = true;

    private static String formatTime(long timeStamp, String format) {
        SimpleDateFormat timeFormat = new SimpleDateFormat(format);
        return timeFormat.format(new Date(timeStamp));
    }

    /**
     * Returns the file named after the day of timeStamp, yyyy-MM-dd-Cmd_Journey.txt inside the
     * journey folder, and creates it when absent. Returns null when no folder can be resolved or
     * when creation throws IOException.
     */
    private static File getCrashFile(long timeStamp) {
        String dirPath = getSaveDirPath();
        if (dirPath == null) {
            return null;
        } else {
            File dir = new File(dirPath, formatTime(timeStamp, "yyyy-MM-dd") + "-" + "Cmd_Journey" + SUFFIX);
            if (dir.exists() && dir.isFile()) {
            } else {
                // 日志文件不存在则创建
                try {
                    dir.createNewFile();
                } catch (IOException e) {
                    return null;
                }
            }
            return dir;
        }
    }

    @SuppressLint("NewApi")
    private static String getSaveDirPath() {
        // The path is the external storage root or the app files dir, then the package name, then
        // CmdJourney; mkdirs creates any missing levels.
        Context context = SdkManager.get().getContext();
        if (context == null) return null;
        String dirName;
        // 获取保存路径
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || !Environment.isExternalStorageRemovable()) {
            String sdcardDir = String.valueOf(Environment.getExternalStorageDirectory().getAbsoluteFile());
            dirName = sdcardDir + File.separator + context.getPackageName() + File.separator + JOURNEY_DIR;
        } else {
            dirName = context.getFilesDir().getAbsolutePath() + File.separator + context.getPackageName() + File.separator + JOURNEY_DIR;
        }
        File dir = new File(dirName);
        if (dir.exists() && dir.isDirectory()) {
            // do nothing
        } else {
            dir.mkdirs();
        }
        return dirName;
    }

    /**
     * Each byte is appended as its signed value plus a space, e.g. 0xFF becomes "-1 ". Once the
     * text reaches 100 characters it is logged and started over, so a line can run up to four
     * characters past 100. The remainder is logged at the end, even when it is empty.
     */
    public static void logArray(byte[] array) {
        if (debug_array) {
            StringBuilder arrayBuilder = new StringBuilder();
            for (int i = 0; i < array.length; i++) {
                arrayBuilder.append((int) array[i] + " ");
                if (arrayBuilder.length() >= 100) {
                    Log.d(LOG_DATA, arrayBuilder.toString());
                    arrayBuilder = new StringBuilder();
                }
            }
            Log.d(LOG_DATA, arrayBuilder.toString());
        }
    }

    public static final void logCmd(String msg) {
        if (debug_cmd) {
            Log.i(LOG_CMD, msg);
        }
    }

    public static final void logData(String msg) {
        if (debug_data) {
            Log.e(LOG_DATA, msg);
        }
    }

    /**
     * Uses the same debug_cmd switch as logCmd but logs at error level.
     */
    public static void logError(String msg) {
        if (debug_cmd) {
            Log.e(LOG_CMD, msg);
        }
    }

    public static void reportCmdJourney(String msg) {
        if (reportJourney) {
            writeJourEventLog(msg);
        }
    }

    public static final void setDebugCmd(boolean debug) {
        debug_cmd = debug;
    }

    public static final void setDebugData(boolean debug) {
        debug_data = debug;
    }

    public static void writeJourEventLog(String event) {
        // One timestamp serves both the file choice and the line prefix, so an event near midnight
        // lands in the file for the same day its stamp shows.
        long timeStamp = System.currentTimeMillis();
        File file = getCrashFile(timeStamp);
        if (file == null) {
            return;
        }
        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(file, true);
            PrintWriter writer = new PrintWriter(fileWriter);
            // SS pads milliseconds to at least two digits: 5 ms prints as 05 and 123 ms as 123.
            writer.append(formatTime(timeStamp, "yyyy-MM-dd HH:mm:ss:SS"));
            writer.append("\t");
            writer.append(event);
            writer.append("\n");
            // Closing the PrintWriter flushes it and closes the underlying fileWriter as well.
            writer.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
