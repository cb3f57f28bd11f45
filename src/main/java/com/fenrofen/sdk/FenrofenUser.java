package com.fenrofen.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceParams;
import com.fenrofen.sdk.bean.FenrofenDevice;
import com.fenrofen.sdk.bean.MqttIotInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.MMKVUtil;

/**
 * The logged-in user of the SDK and the state that hangs on it: the user info, the camera being
 * operated, its controller and cached parameters, and the MQTT login info. One per process.
 */
public class FenrofenUser {
    public static final String TAG = "FenrofenUser";
    /** MMKV keys of the persisted user and MQTT info. */
    public static final String KEY_USER_INFO = "fenrofen_user_info";
    public static final String KEY_MQTT_IOT_INFO = "fenrofen_mqtt_iot_info";

    private static volatile FenrofenUser instance;

    /** Parameters last read from the current camera; null until read. */
    public DeviceParams mDeviceParams;
    public CameraInfo cameraInfo;
    public FenrofenDevice fenrofenDevice;
    /** Set when the session was rejected (e.g. token expired); stops the connection checks. */
    public boolean isError;

    private UserInfo userInfo;
    private MqttIotInfo mqttIotInfo;
    private FenrofenDeviceController controller;
    private Object prtpDeviceController;

    public static FenrofenUser getInstance() {
        if (instance == null) {
            synchronized (FenrofenUser.class) {
                if (instance == null) {
                    instance = new FenrofenUser();
                }
            }
        }
        return instance;
    }

    /**
     * The user in memory, else the one persisted at the last login, else null.
     */
    public UserInfo getUserInfo() {
        if (userInfo == null) {
            String json = MMKVUtil.getString(KEY_USER_INFO, "");
            if (!TextUtils.isEmpty(json)) {
                userInfo = GsonUtil.fromJson(json, UserInfo.class);
            }
        }
        return userInfo;
    }

    /** Same as getUserInfo; kept for the callers that use the second name. */
    public UserInfo getUserInfo2() {
        return getUserInfo();
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /** Keeps the user in memory and persists it, so a later start is still logged in. */
    public void saveUser(UserInfo userInfo) {
        this.userInfo = userInfo;
        isError = false;
        MMKVUtil.putString(KEY_USER_INFO, userInfo == null ? "" : GsonUtil.toJson(userInfo));
    }

    /** Forgets the user, its MQTT info and the current camera. */
    public void removeUserInfo() {
        userInfo = null;
        mqttIotInfo = null;
        cameraInfo = null;
        mDeviceParams = null;
        MMKVUtil.remove(KEY_USER_INFO);
        MMKVUtil.remove(KEY_MQTT_IOT_INFO);
    }

    /** Logged in means a user with a token is known. */
    public boolean isLogin() {
        UserInfo info = getUserInfo();
        return info != null && !TextUtils.isEmpty(info.getUserToken());
    }

    public String getUserToken() {
        UserInfo info = getUserInfo();
        return info == null ? "" : info.getUserToken();
    }

    public CameraInfo getCameraInfo() {
        return cameraInfo;
    }

    /** Selecting another camera drops the parameters cached for the previous one. */
    public void setCameraInfo(CameraInfo cameraInfo) {
        if (this.cameraInfo == null || cameraInfo == null
                || !TextUtils.equals(this.cameraInfo.getDeviceID(), cameraInfo.getDeviceID())) {
            mDeviceParams = null;
        }
        this.cameraInfo = cameraInfo;
    }

    public FenrofenDeviceController getController() {
        if (controller == null) {
            controller = new FenrofenDeviceController();
            if (cameraInfo != null) {
                controller.setCameraInfo(cameraInfo);
            }
        }
        return controller;
    }

    public void setController(FenrofenDeviceController controller) {
        this.controller = controller;
    }

    public void setPrtpDeviceController(Object prtpDeviceController) {
        this.prtpDeviceController = prtpDeviceController;
    }

    public Object getPrtpDeviceController() {
        return prtpDeviceController;
    }

    public void setFenrofenDevice(FenrofenDevice fenrofenDevice) {
        this.fenrofenDevice = fenrofenDevice;
    }

    public DeviceParams getCachedDeviceParams() {
        return mDeviceParams;
    }

    public MqttIotInfo getMqttIotInfo() {
        if (mqttIotInfo == null) {
            String json = MMKVUtil.getString(KEY_MQTT_IOT_INFO, "");
            if (!TextUtils.isEmpty(json)) {
                mqttIotInfo = GsonUtil.fromJson(json, MqttIotInfo.class);
            }
        }
        return mqttIotInfo;
    }

    public void saveMqttIotInfo(MqttIotInfo mqttIotInfo) {
        this.mqttIotInfo = mqttIotInfo;
        MMKVUtil.putString(KEY_MQTT_IOT_INFO, mqttIotInfo == null ? "" : GsonUtil.toJson(mqttIotInfo));
    }

    /** Phone type sent with every request: Android. */
    public String getPhoneType() {
        return "2";
    }

    public String getAppVersionName() {
        PackageInfo info = packageInfo();
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    public String getAppVersionCode() {
        PackageInfo info = packageInfo();
        return info == null ? "0" : String.valueOf(info.versionCode);
    }

    /** The store channel the app was published on; the SDK setting, else empty. */
    public String getAppStoreChannel() {
        return MMKVUtil.getString("fenrofen_app_store_channel", "");
    }

    private PackageInfo packageInfo() {
        Context context = FenrofenSmartSdk.getContext();
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }





    /** Cancels the running requests tagged with tag. */
    public void cancelRequest(Object tag) {
        com.fenrofen.sdk.http.HttpRequest.cancel(tag);
    }

    /** On a network change: logs in to the device IoT (MQTT) server again when it is down and a user is saved. */
    public void ensureMqttConnected(android.app.Application application) {
        if (!FenrofenIotController.isConnected && getUserInfo() != null) {
            FenrofenIotController.getInstance().loginFenrofenIot(true);
        }
    }
}
