/*
 * Wraps the single native entry point setAppInfo, which takes a numeric type code and a string
 * value, and exposes one public setter per kind of client setting. Loading the "mrplayer" library
 * happens once, when the class is first used. setClientInfo and setPlayerDebugCacheDir check their
 * arguments in Java before calling native code, while the crypt key and the report switch are
 * passed straight through.
 */
package com.fenrofen;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.dormelin.ppsplayer.fenrofenLog;
import com.dormelin.soloader.MrSoLoader;

import java.io.File;

@Keep
public class MrNativeApp {
    /**
     * Type codes passed as the first argument of setAppInfo. They tell the native side which
     * setting the string value belongs to, so each code must match what the library expects.
     */
    public final static int TYPE_GLOBAL_INFO_DEVICE_MODEL = 0x00;
    public final static int TYPE_GLOBAL_INFO_DEVICE_OS_VERSION = 0x01;
    public final static int TYPE_GLOBAL_INFO_LOG_DIR = 0x02;
    public final static int TYPE_GLOBAL_INFO_ENABLE_PLAY_STATUS_REPORT = 0x03;
    public final static int TYPE_GLOBAL_INFO_CRYPTKEY_OF_PLAY_STATUS_REPORT = 0x04;
    public final static int TYPE_GLOBAL_INFO_PLAYER_DEBUG_DIR = 0x05;

    private static final String TAG = MrNativeApp.class.getSimpleName();

    static {
        // Runs on the first use of the class, so the library is loaded before any native method
        // below can be called.
        MrSoLoader.load("mrplayer");
    }

    /**
     * Shared entry point for every setter in this class. Its int result is ignored by all callers
     * shown here.
     */
    private static native int setAppInfo(int type, @Nullable String value);


    /**
     * 传入客户端信息
     *
     * @param deviceModel   设备型号
     * @param deviceVersion 设备os版本
     * @param logDir        log目录
     */
    public static void setClientInfo(String deviceModel, String deviceVersion, String logDir) {
        // 参数检测 start
        if (TextUtils.isEmpty(deviceModel) ||
                TextUtils.isEmpty(deviceVersion) ||
                TextUtils.isEmpty(logDir)) {
            // The method returns here if any of the three arguments is null or empty, so none of
            // the three values is sent.
            fenrofenLog.getInstance().e(TAG, "setClientInfo params null!");
            return;
        }
        boolean isExistDir = false;
        try {
            File file = new File(logDir);
            // mkdirs is tried only when the path does not exist yet. The check passes if the path
            // already exists or if it can be created now.
            isExistDir = file.exists() || file.mkdirs();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception from File leaves isExistDir false, so it ends the call the same way a
        // failed mkdirs does.
        if (!isExistDir) {
            fenrofenLog.getInstance().e(TAG, "setClientInfo playStateLogDir error!");
            return;
        }
        // 参数检测    end，参数均合法

        // 设置客户端信息
        setAppInfo(MrNativeApp.TYPE_GLOBAL_INFO_DEVICE_MODEL, deviceModel);
        // The three values are sent only together, with codes 0, 1 and 2, after every check above
        // has passed.
        setAppInfo(MrNativeApp.TYPE_GLOBAL_INFO_DEVICE_OS_VERSION, deviceVersion);
        setAppInfo(MrNativeApp.TYPE_GLOBAL_INFO_LOG_DIR, logDir);
    }

    /**
     * 传入秘钥
     *
     * @param cryptKey 秘钥
     */
    public static void setCryptKeyOfPlayStatusReport(@Nullable String cryptKey) {
        // No validation is done here, so a null key reaches the native side unchanged.
        setAppInfo(MrNativeApp.TYPE_GLOBAL_INFO_CRYPTKEY_OF_PLAY_STATUS_REPORT, cryptKey);
    }


    /**
     *  @param cacheDir : 请提前准备好缓存文件夹
     *
     */
    public static void setPlayerDebugCacheDir(@Nullable String cacheDir) {
        // The value stays null unless cacheDir is non-empty and already exists, because this
        // method never creates the folder.
        String resultCacheDir = null;
        try {
            if (!TextUtils.isEmpty(cacheDir)) {
                File file = new File(cacheDir);
                if (file.exists()) {
                    resultCacheDir = cacheDir;
                }
            }
        } catch (Exception e) {
            resultCacheDir = null;
        }
        // An error is logged only when the input differs from the result and is empty. For
        // example, "" gives a null result and is logged, null equals null and is not logged, and a
        // missing path such as "/x" is sent as null without this log.
        if (!TextUtils.equals(cacheDir, resultCacheDir)) {
            if (TextUtils.isEmpty(cacheDir)) {
                fenrofenLog.getInstance().e(TAG, "debugCacheDir error. =[" + cacheDir + "]");
            }
        }
        fenrofenLog.getInstance().i(TAG, "setDebugCacheDir " + resultCacheDir);
        // The checked value is sent even when it is null.
        setAppInfo(MrNativeApp.TYPE_GLOBAL_INFO_PLAYER_DEBUG_DIR, resultCacheDir);
    }

    /**
     * 注册开播状态上报
     *
     * @param isReceive 是否接收上报消息
     */
    public static void enablePlayStatusReport(boolean isReceive) {
        // The boolean is encoded as the string "1" or "0" because setAppInfo accepts only string
        // values.
        setAppInfo(MrNativeApp.TYPE_GLOBAL_INFO_ENABLE_PLAY_STATUS_REPORT,
                isReceive ? "1" : "0");
    }

}
