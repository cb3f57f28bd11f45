/*
 * Sends log messages to a native logger from the "mrplayer" library, after a Java-side check
 * against a static minimum level. One lazily created instance holds the settings. createlibrarylog
 * sets it up once: it makes an "AndroidJNI/" folder under the app's external files directory,
 * limits output to errors and points native logging there. Level, directory and encryption changes
 * go to the player's native logger and, while BLE_LOG_ENABLE is true, also to MrNativeBle, whose
 * files go in a "ble" subfolder. Native byte encryption and buried-log calls are also exposed.
 */
package com.dormelin.ppsplayer;

import android.content.Context;
import android.util.Log;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;

import com.fenrofen.ble.MrNativeBle;
import com.dormelin.DeviceSdkContext;
import com.dormelin.soloader.MrSoLoader;

import java.io.File;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class fenrofenLog {

    /**
     * Source-only annotation that restricts the level arguments of print and setlevel to the five
     * LEVEL_ constants, checked at compile time.
     */
    @IntDef(flag = true, value = {
            LEVEL_V,
            LEVEL_D,
            LEVEL_I,
            LEVEL_W,
            LEVEL_E})
    @Retention(RetentionPolicy.SOURCE)
    public @interface FenrofenLogLevel {

    }

    /**
     * Levels rise in severity from 0 to 4, and print passes a message only when its level is at
     * least printlevel. For example, with printlevel LEVEL_W (3), d (1) is dropped and e (4) is
     * passed on.
     */
    public static final int LEVEL_V = 0;
    public static final int LEVEL_D = 1;
    public static final int LEVEL_I = 2;
    public static final int LEVEL_W = 3;
    public static final int LEVEL_E = 4;

    private static final boolean BLE_LOG_ENABLE = true;

    private static fenrofenLog instance;

    private static String Tag = "mrsdk-java";

    static {
        // Loads the native library behind every native method of this class, before any of them
        // can be called.
        MrSoLoader.load("mrplayer");
    }

    private boolean enableEnc;

    /**
     * Static and initially 0 (LEVEL_V), so every level is passed to native code until setlevel is
     * first called.
     */
    private static int printlevel;

    private fenrofenLog() {

    }

    /**
     * Set to 1 before the directory check, so later calls do nothing even when the first call
     * found no external files directory.
     */
    public static int inited = 0;

    public static void createlibrarylog() {
        if (inited == 0) {
            inited = 1;
            Context context = DeviceSdkContext.getInstance().getContext();
            // getExternalFilesDir can return null when shared storage is unavailable; then neither
            // the level nor the path is set.
            File dir = context.getExternalFilesDir("");
            if (dir != null) {
                String logdir = dir.getAbsolutePath() + File.separator + "AndroidJNI/";
                File file = new File(logdir);
                if (!file.exists()) {
                    file.mkdirs();
                }

                // mkdirs is checked with a second exists call. A failure is only reported to
                // logcat, and the path is still passed on.
                if (!file.exists()) {

                    Log.e(Tag, "create log failed:" + logdir);

                }
                fenrofenLog.getInstance().setlevel(fenrofenLog.LEVEL_E);

                fenrofenLog.getInstance().setLogFileDir(logdir);
            }
        }
    }

    /**
     * Returns the one shared instance, creating it on the first call.
     */
    public static fenrofenLog getInstance() {
        if (instance == null) {
            instance = new fenrofenLog();
        }
        return instance;
    }

    private native byte[] encLog(byte[] input);

    /**
     * print log to callback and file(xlog) with level
     */
    public native int Print(int level, String tag, String text);


    /**
     * log will print when log level is higher than printlevel
     *
     * @param level level of log
     * @param tag   TAG of log
     * @param text  text of log
     */
    public void print(@FenrofenLogLevel int level, String tag, String text) {
        if (level >= printlevel)
            Print(level, tag, text);
    }

    private native int enableLogEncrypt(boolean enable);

    private native int setLogLevel(int level);

    private native int setLogPath(String path);

    /**
     * Stores the threshold for the Java-side filter and sends the same value to both native
     * loggers, so all three use one level.
     */
    public void setlevel(@FenrofenLogLevel int level) {
        printlevel = level;

        setLogLevel(level);

        if (fenrofenLog.BLE_LOG_ENABLE) {
            MrNativeBle.setLogLevel(level);
        }

    }

    public void setLogFileDir(@NonNull String dir) {
        setLogPath(dir);
        if (fenrofenLog.BLE_LOG_ENABLE) {
            File file = new File(dir);

            // The ble subfolder is created and passed to MrNativeBle only when dir already exists
            // as a directory; otherwise only the main log path is set.
            if (file.isDirectory() && file.exists()) {
                File dirBle = new File(file, "ble");

                if (!dirBle.exists()) {
                    dirBle.mkdir();
                }

                String dirNative = dirBle.getAbsolutePath();

                MrNativeBle.setLogFileDir(dirNative);
            }

        }
    }

    /**
     * Caches the flag for isEnableEnc, because the native state is only ever written, and switches
     * encryption in both native loggers.
     */
    public void setLogEncrypt(boolean enable) {
        this.enableEnc = enable;

        enableLogEncrypt(enable);

        if (fenrofenLog.BLE_LOG_ENABLE) {
            MrNativeBle.setLogEnc(enable);
        }

    }

    public boolean isEnableEnc() {
        return enableEnc;
    }

    /**
     * Public wrapper around the private native encLog.
     */
    public byte[] encryptedLog(byte[] input) {
        return encLog(input);
    }

    public void d(String tag, String msg) {
        print(LEVEL_D, tag, msg);
    }

    public void i(String tag, String msg) {
        print(LEVEL_I, tag, msg);
    }

    public void w(String tag, String msg) {
        print(LEVEL_W, tag, msg);
    }

    public void e(String tag, String msg) {
        print(LEVEL_E, tag, msg);
    }

    public void v(String tag, String msg) {
        print(LEVEL_V, tag, msg);
    }

    public native int pushBuriedLogNow();

    public native int setBuriedLogSwitch(int type);

    public native int insertBuriedLog(String jsonString);

    public native String getSupportedBuriedLogCaps();

}
