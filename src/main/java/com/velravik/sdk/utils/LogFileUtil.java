/*
 * Appends timestamped lines to a per-day text file in a package-named Log folder, but only while a
 * static switch is on. saveLog checks the switch, gets the folder from getSaveDirPath, names the
 * file with getFileName and puts getCurrentTime before each entry. The switch accessors and
 * saveLog all lock on the class, so a toggle and a write never interleave.
 */
package com.velravik.sdk.utils;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;

public class LogFileUtil {

    private static final String LOG_DIR = "Log";
    /**
     * Starts false, so saveLog writes nothing until openSaveFile(true) is called.
     */
    private static boolean openSaveFile = false;

    /**
     * 获取当前时间字符串
     * @return
     */
    public static String getCurrentTime() {
        long time = System.currentTimeMillis();
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf.format(new Date(time));
    }

    /**
     * 获取文件名
     * @return
     */
    public static String getFileName() {
        long time = System.currentTimeMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The pattern has only the date, so every entry written on the same local calendar day
        // goes to the same file.
        return sdf.format(new Date(time)) + ".txt";
    }

    /**
     * 获取保存文件的路径
     *
     * @return
     */
    private static String getSaveDirPath(Context context) {
        String savePath;
        if (context == null) {
            return null;
        }
        //判断是否挂载了SD卡
        String storageState = Environment.getExternalStorageState();
        // External storage is used when it is mounted or not removable; otherwise the app's
        // internal files folder is used, and both get the package name and Log appended.
        if (storageState.equals(Environment.MEDIA_MOUNTED) || !Environment.isExternalStorageRemovable()) {
            String dirName = Environment.getExternalStorageDirectory().getAbsoluteFile() + File.separator
                    + context.getPackageName() + File.separator + LOG_DIR;
            savePath = dirName;
        } else {
            String dirName = context.getFilesDir().getAbsolutePath() + File.separator + context.getPackageName() +
                    File.separator + LOG_DIR;
            savePath = dirName;
        }
        File saveDir = new File(savePath);
        if (!saveDir.exists() || !saveDir.isDirectory()) {
            saveDir.mkdirs();
        }
        return savePath;

    }

    /**
     * 获取打开保存日志文件的配置状态
     * @return
     */
    public static synchronized boolean getSaveFileStatus() {
        return openSaveFile;
    }

    /**
     * 打开或者关闭保存日志文件的功能
     * @param open
     */
    public static synchronized void openSaveFile(boolean open) {
        openSaveFile = open;
    }

    /**
     * 将日志保存到本地文件
     * @param log
     */
    public static synchronized void saveLog(Context context, String log) {

        if (!openSaveFile) {
            return;
        }

        Writer fw = null;
        PrintWriter print = null;
        try {
            // The true flag opens the file for appending, so the day's earlier entries are kept;
            // each entry is one line of time, six dashes, then the message.
            fw = new FileWriter(getSaveDirPath(context) + File.separator + getFileName(), true);
            print = new PrintWriter(new BufferedWriter(fw));
            print.write(LogFileUtil.getCurrentTime() + "------");
            print.write(log);
            print.write("\n");
            print.flush();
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
            if (print != null) {
                print.close();
            }
        }
    }


}
