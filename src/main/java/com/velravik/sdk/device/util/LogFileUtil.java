/*
 * Appends timestamped messages to a per-day text file on device storage while saving is switched
 * on. saveLog resolves the folder through getSaveDirPath, which creates it if missing, then opens
 * the day's file in append mode and writes one line. The on/off switch is a static flag read and
 * written under the class lock, so calls to saveLog and openSaveFile are serialized against each
 * other.
 */
package com.velravik.sdk.device.util;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogFileUtil {
    private static final String LOG_DIR = "Log";
    private static boolean openSaveFile = true;
    public static final String MainDir = "Haique";

    public static String getCurrentTime() {
        // A fresh SimpleDateFormat is built per call, so no formatter instance is shared between
        // threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        return dateFormat.format(new Date(System.currentTimeMillis()));
    }

    public static String getFileName() {
        // The name changes only with the calendar day in the default time zone, so every call on
        // the same day gives the same name and saveLog keeps appending to that file.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return (dateFormat.format(new Date(System.currentTimeMillis())) + ".txt");
    }

    private static String getSaveDirPath(Context context) {
        // Returns null when context is null. Otherwise the returned path comes from the fixed
        // assignment below, and mkdirs creates it as a directory when nothing exists there yet.
        if (context == null) return null;
        String dirName;
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) || !Environment.isExternalStorageRemovable()) {
                dirName = Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator + MainDir;
            } else {
                dirName = context.getFilesDir().getAbsolutePath() + File.separator + MainDir;
            }
            // the fixed plugin log location always wins over the path chosen above
            dirName = Environment.getExternalStorageDirectory() + File.separator + "Huawei" + File.separator + "SmartHome" + File.separator + "plugin0" + ".log";
        File dir = new File(dirName);
        if (dir.exists() && dir.isDirectory()) {
            // do nothing
        } else {
            // 日志文件不存在则创建
            dir.mkdirs();
        }
        return dirName;
    }

    public static synchronized boolean getSaveFileStatus() {
        return openSaveFile;
    }

    public static synchronized void openSaveFile(boolean flag) {
        openSaveFile = flag;
    }

    /**
     * Each message becomes one line: the time, six hyphens, the message, then a newline. An
     * IOException is printed and swallowed rather than passed to the caller.
     */
    public synchronized static void saveLog(Context context, String message) {
        if (!openSaveFile) {
            return;
        }
        FileWriter fw = null;
        PrintWriter pw = null;
        try {
            // The true argument opens the file in append mode, so earlier lines from the same day
            // are kept.
            fw = new FileWriter(getSaveDirPath(context) + File.separator + getFileName(), true);
            pw = new PrintWriter(new BufferedWriter(fw));
            pw.write(getCurrentTime() + "------");
            pw.write(message);
            pw.write("\n");
            pw.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (pw != null) {
                pw.close();
            }
        }
    }
}
