/*
 * Appends timestamped log lines to text files in an AndroidLog folder under the app's external
 * files directory. saveLog resolves that folder on each call and starts a new file when
 * needNewFile asks for one; setAppendFile then formats the line and writes it, passing it through
 * the callback set by setLogCallback when there is one. The current file and its start time are
 * kept in static state, logFile and currentFileTime, shared by every caller.
 */
package com.fenrofen.sdk.utils;

import android.os.Process;

import com.fenrofen.sdk.FenrofenSmartSdk;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LoggerUtil {
    private static File logFile;
    private static SimpleDateFormat sdf;
    private static long currentFileTime;
    private final static String formatTime = "yyyy-MM-dd HH:mm:ss.SSS";
    private static String LOG_PATH;
    private static Logger.LogCallback callback;

    private static String getFileName() {
        if (sdf == null) {
            sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
        }
        // The name is log- followed by the 14-digit creation time down to the second, then .txt.
        return "log-" + sdf.format(new Date()) + ".txt";
    }

    private static boolean needNewFile() {
        // A new file is started when none has been opened yet, when the current one has vanished
        // from disk, or once it is more than 7,200,000 ms (two hours) past the time recorded for
        // it.
        return currentFileTime == 0 || logFile == null || !logFile.exists() || System.currentTimeMillis() - currentFileTime > 2 * 60 * 60 * 1000;// 2小时以上需要新建文件
    }

    public static void saveLog(String tag, String message){
        // This is null when external storage is unavailable, and the line is then dropped.
        // The SDK's application context; before init there is nowhere to write.
        android.content.Context context = FenrofenSmartSdk.getContext();
        File externalFilesDir = context == null ? null : context.getExternalFilesDir("");
        if (externalFilesDir == null) {
            return;
        }
        LOG_PATH = externalFilesDir.getAbsolutePath() + File.separator + "AndroidLog/";
        if (needNewFile()) {
            File folder = new File(LOG_PATH);
            if (!folder.exists()) {
                folder.mkdirs();
            }
            logFile = new File(folder, getFileName());
            if (!logFile.exists()) {
                try {
                    // The rotation clock is reset only when a file is actually created here, not
                    // when an existing file of the same name is reused.
                    currentFileTime = System.currentTimeMillis();
                    logFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            setAppendFile(tag, message);
        } else {
            setAppendFile(tag, message);
        }
    }


    private static void setAppendFile(String tag, String message) {
        if (logFile == null || !logFile.exists()) {
            return;
        }
        // The file is opened in append mode for each line and closed by try-with-resources, so
        // nothing stays open between calls.
        try (FileOutputStream fos = new FileOutputStream(logFile, true)) {
            SimpleDateFormat sdf = new SimpleDateFormat(formatTime, Locale.CHINA);
            int pid = Process.myPid();
            int tid = Process.myTid();
            String pidTid = pid + "-" + tid;
            String time = sdf.format(new Date());
            // Lines read time : pid-tid : tag :message, with no space between the last colon and
            // the message.
            String temp =  time + " : " + pidTid + " : " + tag + " :";
            String all = temp + message + System.lineSeparator();
            byte[] bytes;
            // Without a callback the line is written as plain UTF-8.
            if(null != callback) {
                bytes = callback.callback(all);
            } else {
                bytes = all.getBytes(StandardCharsets.UTF_8);
            }
            fos.write(bytes);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static void setLogCallback(Logger.LogCallback call) {
        callback = call;
    }
}
