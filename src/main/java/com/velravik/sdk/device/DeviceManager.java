/*
 * Declares the Java entry points into the native device library: setup and teardown, server, user
 * and Wi-Fi configuration, local search, connection refresh, listener registration for connection,
 * audio, video and extended data, and a firmware upgrade lifecycle addressed by a long handle.
 * SdkManager and the dispatchers call these methods. The two Java methods at the end only forward
 * upgrade listeners to their package-private native registrations.
 */
package com.velravik.sdk.device;

import androidx.collection.ArrayMap;

import com.velravik.sdk.device.callback.OnConnectionStatusCallback;
import com.velravik.sdk.device.callback.OnLocalSearchCallback;
import com.velravik.sdk.device.callback.data.OnAudioDataCallback;
import com.velravik.sdk.device.callback.data.OnExtendDataCallback;
import com.velravik.sdk.device.callback.data.OnVideoDataCallback;
import com.velravik.sdk.device.constant.UpgradeType;
import com.velravik.sdk.device.upgrade.OnProgressListener;
import com.velravik.sdk.device.upgrade.OnUpgradeFailedListener;
import com.velravik.sdk.device.upgrade.Upgrade;

/**
 * Java binding to the native device library. Every native_ method needs "velravik_sdk_device"
 * loaded, which SdkManager's static initializer does.
 */
public class DeviceManager {

    private NativeOnUpgradeProgressCallback mUpgradeProgressCallback;
    private NativeOnUpgradeStatusCallback mUpgradeStatusCallback;
    private NativeOnUpgradeStatusCallback mUpgradeFailedCallback;

    private ArrayMap<Long, OnProgressListener> mUpgradeProgressCache;
    private ArrayMap<Long, OnUpgradeFailedListener> mUpgradeFailedCache;

    /**
     * Static, so it needs no instance; SdkManager.debug passes its enableLog flag here.
     */
    public static native void nativeDebug(boolean v);

    public static native void nativeRegisterDebugListener(OnDebugListener listener);

    /**
     * SdkManager.closeSdk treats a return of 0 as success and only then marks the SDK closed.
     */
    public native int native_deinit();

    /**
     * SdkManager.openSdk passes the SDK_CACHE directory under the app's files directory here and
     * treats a return of 0 as a successful open.
     */
    public native int native_init(String path);

    public native String native_libVersion();

    public native void native_registerAudioDataCallback(OnAudioDataCallback callback);

    public native void native_registerConnCallback(OnConnectionStatusCallback callback);

    /**
     * ExtendDispatcher's constructor registers one forwarding callback here, and the per-device
     * listeners are kept on the Java side.
     */
    public native void native_registerExtendDataCallback(OnExtendDataCallback callback);

    public native void native_registerLocalSearchCallback(OnLocalSearchCallback callback);

    /**
     * Package-private, so outside code reaches it through registerUpgradeProgressListener.
     */
    native void native_registerUpgradeProgressCallback(OnProgressListener progressListener);

    native void native_registerUpgradeStatusCallback(OnUpgradeFailedListener onStatusChangedLisntener);

    public native void native_registerVideoDataCallback(OnVideoDataCallback callback);

    public native int native_setDdpSuite(int v);

    public native void native_setEnStatus(boolean stat);

    /**
     * SdkManager.setMode passes RunningMode.val here: 0 for ONLINE, 1 for LOCAL.
     */
    public native int native_setMode(int var);

    public native int native_setSakSsk(String sak, String ssk);

    public native int native_setServerIp(String primaryIp, String secondaryIp);

    public native int native_setUserInfo(String userName, String passwd, String guid, int authType);

    /**
     * Expects the six bytes that SdkManager.cast builds from a colon-separated MAC string.
     */
    public native int native_setWifiBssid(byte[] mac);

    public native int native_startLocalSearch();

    public native int native_stopLocalSearch();

    public native void native_trigupDateConn(int var);


    public native int native_cancelUpgrade(long upgradeHandle);

    public native int native_confirmUpgrade(long upgradeHandle, Upgrade upgrade);

    public native void native_destroyUpgrade(long upgradeHandle);

    public native int native_pauseUpgrade(long upgradeHandle);

    public native int native_restoreUpgrade(long upgradeHandle);

    public native int native_startUpgrade(long upgradeHandle);

    /**
     * Returns an Upgrade object, while the lifecycle calls above take a long handle;
     * confirmUpgrade takes both.
     */
    public native Upgrade native_upgradeCreate(String devId, String guid, UpgradeType type, String domain);


    public void registerUpgradeFailedListener(OnUpgradeFailedListener listener) {
        native_registerUpgradeStatusCallback(listener);
    }

    public void registerUpgradeProgressListener(OnProgressListener listener) {
        native_registerUpgradeProgressCallback(listener);
    }
}
