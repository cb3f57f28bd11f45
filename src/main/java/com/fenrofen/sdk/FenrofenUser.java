package com.fenrofen.sdk;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceParams;
import com.fenrofen.sdk.bean.FenrofenDevice;
import com.fenrofen.sdk.bean.MqttIotInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.http.GetRequest2;
import com.fenrofen.sdk.http.HttpRequest;
import com.fenrofen.sdk.http.PostRequest2;
import com.fenrofen.sdk.http.ResponseData;
import com.fenrofen.sdk.mqtt.MqttMangerUtils;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.MMKVUtil;
import com.fenrofen.sdk.utils.SdkUtils;

import java.util.HashMap;

import app.network.RequestParams;
import app.network.ResponseStringCallback;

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





    /** Connects the IoT MQTT service (type 1) with the saved user and MQTT login info. */
    public void connectMqttServer(Application application) {
        UserInfo info = getUserInfo();
        MqttIotInfo iotInfo = getMqttIotInfo();
        if (info == null || iotInfo == null) {
            Logger.i(TAG, "connectMqttServer: no user or mqtt info");
            return;
        }
        MqttMangerUtils.getInstance().addConnectIot(1, info, iotInfo, application);
    }

    /** Reconnects the MQTT service unless it is connected; called on network changes. */
    public void ensureMqttConnected(Application application) {
        if (!isMqttConnected()) {
            connectMqttServer(application);
        }
    }

    public boolean isMqttConnected() {
        return MqttMangerUtils.getInstance().isConnected(1);
    }

    public void disConnectMqttService() {
        MqttMangerUtils.getInstance().disConnectService();
    }

    /**
     * 获取物联网平台token. Without cached user info nothing is sent and the callback is not called.
     * The result string (it holds "iotToken") goes to onSuccess on 1001.
     */
    public void getIotToken(IStringResultCallback callback) {
        if (getUserInfo2() == null) {
            return;
        }
        String path = "/v1/app/iot/token/get";
        HttpRequest request = new GetRequest2(FenrofenSmartSdk.apiServer + path)
                .headers(userHeaders(path)).params(new RequestParams(5).getSignedParamsWithToken());
        request.tag = this;
        request.execute(new ResponseStringCallback((data, code) -> deliverResult("getIotToken", callback, data)));
    }

    /**
     * Checks that the session is still valid (the server answers 1023 when the account was logged
     * in elsewhere). Without cached user info it fails at once with 104.
     */
    public void check1023(IStringResultCallback callback) {
        if (getUserInfo2() == null) {
            callback.onError(104, "UserInfo is null");
            return;
        }
        String path = "/fenrofen/app/1023";
        HashMap<String, String> params = new HashMap<>();
        params.put("sourceApp", FenrofenSmartSdk.partnerId);
        HttpRequest request = new GetRequest2(FenrofenSmartSdk.apiServer + path).headers(userHeaders(path)).params(params);
        request.tag = this;
        request.execute(new ResponseStringCallback((data, code) -> deliverResult("check1023", callback, data)));
    }

    /** Reports an error number to the log server; nothing is sent while no log server is set. */
    public void reportError(String errorNo, IStringResultCallback callback) {
        if (TextUtils.isEmpty(FenrofenSmartSdk.logServerNew)) {
            Logger.i(TAG, "--->reportError: url--isNull");
            return;
        }
        String path = "/v3/app/error/report/logs";
        RequestParams params = new RequestParams(5);
        params.addParam("errorNo", errorNo);
        HttpRequest request = new PostRequest2(FenrofenSmartSdk.logServerNew + path)
                .headers(SdkUtils.getOKHttpHeader(path)).params(params.getSignedParamsWithToken());
        request.tag = this;
        request.execute(new ResponseStringCallback((data, code) -> deliverResult("reportError", callback, data)));
    }

    /** The signed headers of path plus the user's token while logged in. */
    private HashMap<String, String> userHeaders(String path) {
        HashMap<String, String> headers = SdkUtils.getOKHttpHeader(path);
        return isLogin() ? SdkUtils.getOKHttpHeaderParams(headers, getUserToken()) : headers;
    }

    /** 1001 hands the result string to onSuccess; any other code goes to onError. */
    private static void deliverResult(String name, IStringResultCallback callback, ResponseData data) {
        Logger.i(TAG, "--->" + name + ": " + data.getResultCode());
        if (data.getResultCode() == 1001) {
            callback.onSuccess(data.getResult());
        } else {
            callback.onError(data.getResultCode(), data.getErrorMessage());
        }
    }

    /** Cancels the running requests tagged with tag. */
    public void cancelRequest(Object tag) {
        com.fenrofen.sdk.http.HttpRequest.cancel(tag);
    }
}
