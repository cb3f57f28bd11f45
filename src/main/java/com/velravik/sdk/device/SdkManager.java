/*
 * Exposes the device SDK to the app as a lazily created singleton that owns one DeviceManager and
 * builds the callback dispatcher and command object around it. Loading the native library in the
 * static initializer makes the native methods callable once this class is initialized. openSdk
 * must return 0 before command() or cbDispatcher() is used. An AtomicBoolean records that state,
 * and a successful closeSdk clears it. The configuration setters call native code directly and are
 * not gated by that flag.
 */
package com.velravik.sdk.device;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.velravik.sdk.device.constant.AuthType;
import com.velravik.sdk.device.util.LogTool;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 开放给APP使用的操作类
 *
 */

public class SdkManager {

    static {
        System.loadLibrary("velravik_sdk_device");
    }

    private final DeviceManager mDeviceManager = new DeviceManager();
    /**
     * Field initializers run in order, so mDeviceManager already exists when it is passed on here.
     */
    private final CallbackDispatcher mCallbackDispatcher = new CallbackDispatcher(mDeviceManager);
    private Command command = new CommandImpl(mDeviceManager);
    private AtomicBoolean isSdkOpened = new AtomicBoolean(false);
    private SdkUser mSdkUser;
    private static final String CACHE_DIR = "SDK_CACHE";
    public static final String MOBILE_DEAULT_BSSID = "00:00:00:00:00:00";

    public enum RunningMode {
        ONLINE(0), LOCAL(1);
        private final int val;

        RunningMode(int var) {
            this.val = var;
        }
    }

    private Context context;

    /**
     * Splits on ':' and parses the first six fields as hex. For example, "1A:FF:..." gives 0x1A =
     * 26, and 0xFF = 255, which the cast stores as byte -1. A null or empty string yields six zero
     * bytes. Fewer than six fields throws ArrayIndexOutOfBoundsException, and a non-hex field
     * throws NumberFormatException.
     */
    private byte[] cast(String mac) {
        byte[] bytes = new byte[6];
        if (!TextUtils.isEmpty(mac)) {
            String[] split = mac.split(":");
            for (int i = 0; i < 6; i++) {
                int iVal = Integer.decode("0x" + split[i]);
                bytes[i] = (byte) (iVal & 0xff);
            }
        }
        return bytes;
    }

    public static void debug(boolean enableLog, boolean enableJni) {
        LogTool.setDebugCmd(enableLog);
        LogTool.setDebugData(enableLog);

        DeviceManager.nativeDebug(enableLog);
    }

    private static class INNER {
        /**
         * Holder idiom: the instance is built on the first get() call, with thread safety from JVM
         * class initialization.
         */
        static SdkManager INSTANCE = new SdkManager();
    }

    public static SdkManager get() {
        return INNER.INSTANCE;
    }

    public static void registerDebugCallback(OnDebugListener l) {
        DeviceManager.nativeRegisterDebugListener(l);
    }

    public CallbackDispatcher cbDispatcher() {
        // True only if the last openSdk returned 0 and no closeSdk has succeeded since.
        if (!isSdkOpened.get()) {
            throw new UnsupportedOperationException("sdk wasn't opened or opened failed! be sure " +
                    "to open it before you call command");
        }
        return mCallbackDispatcher;
    }

    public int closeSdk() {
        int ret = mDeviceManager.native_deinit();
        // a successful deinit means the sdk is no longer open
        if (ret == 0) {
            isSdkOpened.set(false);
        }
        return ret;
    }

    public Command command() {
        if (!isSdkOpened.get()) {
            throw new UnsupportedOperationException("sdk wasn't opened or opened failed! be sure" +
                    " to open it before you call command");
        }
        return command;
    }

    public Context getContext() {
        return context;
    }

    public int openSdk(Context context) {
        File filesDir = context.getFilesDir();
        File saveDir = new File(filesDir, CACHE_DIR);
        if (!saveDir.exists()) {
            // If mkdir fails, native_init still receives this path.
            saveDir.mkdir();
        }
        int ret = mDeviceManager.native_init(saveDir.getPath());
        // A failed reopen also clears the flag, so command() throws afterwards.
        isSdkOpened.set(ret == 0);
        return ret;
    }

    public String sdkVersion() {
        return mDeviceManager.native_libVersion();
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setEnStatus(boolean enable) {
        mDeviceManager.native_setEnStatus(enable);
    }

    public int setMode(RunningMode mode) {
        return mDeviceManager.native_setMode(mode.val);
    }

    public int setServerIP(String primary, String second) {
        // If either address is null or empty, this returns -1 without calling native code.
        if (!TextUtils.isEmpty(primary) && !TextUtils.isEmpty(second)) {
            Log.i("server ip:", primary + " \n" + second);
        } else {
            return -1;
        }
        return mDeviceManager.native_setServerIp(primary, second);
    }

    /**
     * Resets SAK/SSK to empty strings and selects suite 1 before sending the user info; only
     * native_setUserInfo's result is returned.
     */
    public int setUser(String id, String encodedName, String secret, AuthType type) {
        mSdkUser = new SdkUser(id, encodedName);
        mDeviceManager.native_setSakSsk("", "");
        mDeviceManager.native_setDdpSuite(Integer.valueOf("1"));
        return mDeviceManager.native_setUserInfo(id, encodedName, secret, type.getValue());
    }

    public int setWifiBSSID(String mac) {
        return mDeviceManager.native_setWifiBssid(cast(mac));
    }

    public void tryToUpdateConnInfo() {
        mDeviceManager.native_trigupDateConn(0);
    }

    private SdkManager() {

    }

    static class SdkUser {
        String userId;
        String userName;

        public SdkUser(String userId, String userName) {
            this.userId = userId;
            this.userName = userName;
        }
    }
}
