package com.fenrofen.sdk;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.bean.DeviceParams;
import com.fenrofen.sdk.bean.FenrofenDevice;
import com.fenrofen.sdk.bean.MqttIotInfo;
import com.fenrofen.sdk.bean.UserInfo;
import com.fenrofen.sdk.callback.*;

import java.util.Collections;
import java.util.List;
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

    /** Selecting another camera drops the parameters and the controller cached for the previous one. */
    public void setCameraInfo(CameraInfo cameraInfo) {
        if (this.cameraInfo == null || cameraInfo == null
                || !TextUtils.equals(this.cameraInfo.getDeviceID(), cameraInfo.getDeviceID())) {
            mDeviceParams = null;
            controller = null;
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

    /* ---- App-facing calls. The user itself tags the requests, so cancelRequest(this) stops them. ---- */

    private String currentSn() {
        return cameraInfo == null ? null : cameraInfo.getSnNum();
    }

    private int currentIotType() {
        return cameraInfo == null ? 0 : cameraInfo.getIotType();
    }

    public void connectMqttServer(android.app.Application application) {
        FenrofenIotController.getInstance().loginFenrofenIot(true);
    }

    public void disConnectMqttService() {
        FenrofenIotController.getInstance().logoutFenrofenIot();
    }

    /** Whether the device IoT (MQTT) connection is up; the argument is the connection kind asked about. */
    public boolean isMqttConnected(int type) {
        return FenrofenIotController.isConnected;
    }

    /* Settings of the selected camera go to it through the device controller. */
    public void setCryDetection(int enable, ISetDeviceParamsCallback callback) {
        getController().setCryDetectionImpl(enable, callback);
    }

    public void setDevicesReboot(ISetDeviceParamsCallback callback) {
        getController().setDevicesRebootImpl(callback);
    }

    public void setFloodCameraVoiceLightAlarmEnable(int enable, ISetDeviceParamsCallback callback) {
        getController().setFlightSoundLightAlarmEnableImpl(enable, callback);
    }

    public void setFloodCameraVoiceLightAlarmType(int type, ISetDeviceParamsCallback callback) {
        getController().setFlightSoundLightAlarmTypeImpl(type, callback);
    }

    public void setHumanDetection(int enable, ISetDeviceParamsCallback callback) {
        getController().setHumanDetectionImpl(enable, 0, callback);
    }

    public void setHumanTrack(int enable, ISetDeviceParamsCallback callback) {
        getController().setHumanTrackImpl(enable, callback);
    }

    public void setLED(int enable, ISetDeviceParamsCallback callback) {
        getController().setLEDImpl(enable, callback);
    }

    public void setMirror(int mirror, ISetDeviceParamsCallback callback) {
        getController().setMirrorImpl(mirror, callback);
    }

    public void setMotionDetection(int enable, int sensitivity, ISetDeviceParamsCallback callback) {
        getController().setMotionImpl(enable, sensitivity, callback);
    }

    public void setPlaybackRecordVideo(int recordType, int duration, ISetDeviceParamsCallback callback) {
        getController().setPlaybackRecordVideoImpl(recordType, duration, callback);
    }

    public void setSoundDetection(int enable, int sensitivity, ISetDeviceParamsCallback callback) {
        getController().setSoundDetectionImpl(enable, sensitivity, callback);
    }

    /** Full-colour night mode of a flood camera, set through the cloud (IoT model set). */
    public void setFullColorMode(int mode, ISetDeviceParamsCallback callback) {
        new FenrofenRequestService().setFullColorMode(currentIotType(), currentSn(), mode, this,
                new FullColorModeCallback(this, mode, callback));
    }

    public void setSleepMode(int mode, ISetDeviceParamsCallback callback) {
        getController().setSleepModeImpl(mode, callback);
    }

    public void setSpeakVolume(int volume, ISetDeviceParamsCallback callback) {
        getController().setSpeakVolumeImpl(volume, callback);
    }

    public void getDeviceParams(IGetDeviceParamsCallback callback) {
        getController().getDeviceParamsImpl(callback);
    }

    public void getSDCardInfo(ISDCardInfoCallback callback) {
        getController().getSDCardInfoImpl(callback);
    }

    public void getSDCardFormatPercent(ISDCardFormatPercentCallback callback) {
        getController().getSDCardFormatPercentImpl(callback);
    }

    /** Formats the card; the index (of the card to format) is not sent, the device has one card. */
    public void startSDCardFormat(int index, ISDCardFormatCallback callback) {
        getController().startSDCardFormatImpl(callback);
    }

    public void startSDCardFormat(ISDCardFormatCallback callback) {
        getController().startSDCardFormatImpl(callback);
    }

    public void getDeviceUpgradePercent(IDeviceUpgradePercentCallback callback) {
        getController().getDeviceUpgradePercentImpl(callback);
    }

    /** Upgrades the camera firmware; a 4G module upgrade (url and version given) is not sent this way. */
    public void startDeviceUpgrade(String url, String version, String fourGUrl, String fourGVersion, IDeviceUpgradeCallback callback) {
        getController().startDeviceUpgradeImpl(url, version, callback);
    }

    /** Switches every alarm of the selected camera through the cloud (IoT model set). */
    public void setAllAlarms(int enable, ISetDeviceParamsCallback callback) {
        UserRequestManager.getInstance().setAllAlarms(currentIotType(), currentSn(), enable, this, new SetParamsForwardCallback(callback));
    }

    public void setSdRecordType(String sn, int recordType, Object tag, IStringResultCallback callback) {
        UserRequestManager.getInstance().setSdRecordType(currentIotType(), sn, recordType, tag, callback);
    }

    /**
     * Removes the selected camera (an NVR channel) from its NVR by writing IoT property
     * removeNvrIpc ("830"); UserRequestManager keeps that request under bindWirelessChime.
     */
    public void removeIpcFromNvr(ISetDeviceParamsCallback callback) {
        UserRequestManager.getInstance().bindWirelessChime(currentIotType(), this, new RemoveIpcCallback(callback), currentSn());
    }

    /** PTZ commands report nothing back to the app; their outcome is only logged. */
    private static final com.fenrofen.sdk.listener.FenrofenDeviceListener PTZ_LOG = new com.fenrofen.sdk.listener.FenrofenDeviceListener() {
        @Override
        public void onSuccess(String msg) {
            Logger.i("tag", "--->PTZControl--success: " + msg);
        }

        @Override
        public void onFailed(String errorMsg) {
            Logger.i("tag", "--->PTZControl--failed: " + errorMsg);
        }
    };

    /** Turns the selected camera towards "up", "down", "left" or "right" until stopPTZControl. */
    public void startPTZControl(String direction) {
        getController().startPTZ(direction, PTZ_LOG);
    }

    public void stopPTZControl() {
        getController().stopPTZ(PTZ_LOG);
    }

    /** One IoT property of the selected camera, read as an integer. */
    public void refreshSingleProperty(String key, IIntegerPropertyCallback callback) {
        FenrofenIotManager.getInstance().getDeviceConfig(currentSn(), Collections.singletonList(key), false,
                new IntegerPropertyCallbackAdapter(key, callback));
    }

    /* Cloud requests. */
    public void checkDeviceStatus(List deviceList, int deviceTypeId, IDeviceStatusCallback callback) {
        UserRequestManager.getInstance().checkDeviceStatus(deviceList, deviceTypeId, callback, this);
    }

    public void checkNewFirmwareForDev(String firmwareCode, String snNum, String tp, ICheckNewFirmwareForDevCallback callback) {
        UserRequestManager.getInstance().getDeviceVersion(firmwareCode, snNum, tp, callback, this);
    }

    public void closeDeviceAlarmPush(String deviceId, int closePush, IPushStatusCallback callback) {
        UserRequestManager.closeDeviceAlarmPush(deviceId, closePush, "", callback, this);
    }

    public void getAlertMsg(long deviceId, int channel, String day, IDeviceAlarmMessagesCallback callback) {
        UserRequestManager.getAlertMsg(this, deviceId, channel, day, callback);
    }

    /** Alarm messages of one day with their cloud video, paged from index in the given direction. */
    public void getAlertMsgWithVideo(boolean isHistory, long deviceId, String day, String index, int direction,
                                     int eventType, int[] aiTypes, IDeviceAlarmMessagesCallback callback) {
        UserRequestManager.getAlertMessagesWithVideo(false, isHistory, deviceId, day, index, direction, eventType,
                aiTypes, null, null, 0, callback, this);
    }

    public void getAlertMsgHas(long deviceId, int channel, IBaseModelCallback callback) {
        UserRequestManager.getAlertMsgHas(deviceId, channel, callback, this);
    }

    /**
     * Clears every alarm message of the given devices on the server.
     */
    public void deleteDevicesAlarmMessage(List<Long> deviceIds, IResultCallback callback) {
        UserRequestManager.getInstance().deleteDevicesAlarmMessage(this, callback, deviceIds);
    }

    public void getAlarmMessagesForDev(long deviceId, IDeviceAlarmMessagesCallback callback) {
        FenrofenUserApi.getAlarmMessagesForDevice(deviceId, callback, this);
    }

    public void getCloudHaveShortVideoDaysInMonth(String deviceId, int year, int month, ICloudHaveVideoDaysCallback callback) {
        UserRequestManager.getCloudHaveShortVideoDaysInMonth(deviceId, year, month, this, callback);
    }

    public void getCloudHaveVideoDaysInMonth(String deviceId, int year, int month, String sid, ICloudHaveVideoDaysCallback callback) {
        UserRequestManager.getCloudHaveVideoDaysInMonthAli(null, deviceId, year, month, sid, this, callback);
    }

    public void getCloudServiceInfo(String deviceId, ICloudServiceCallback callback) {
        UserRequestManager.getCloudServiceInfo(deviceId, callback, this);
    }

    public void getCloudShortVideo(String deviceSn, int index, int year, int month, int day, ICloudGetShortVideoCallback callback) {
        FenrofenHttpApi.getCloudShortVideo(deviceSn, index, year, month, day, this, callback);
    }

    public void getCloudShortVideoTimeRecordInDay(String deviceId, int year, int month, int day, ICloudShortVideoTimeRecordCallback callback) {
        UserRequestManager.getInstance().getCloudShortVideoTimeRecordInDay(deviceId, year, month, day, this, callback);
    }

    public void getCloudVideo(String deviceId, int index, int year, int month, int day, String sid, ICloudGetVideoCallback callback) {
        UserRequestManager.getCloudVideo(deviceId, index, year, month, day, sid, this, callback);
    }

    public void getCloudVideoTimeRecordInDay(String deviceId, int year, int month, int day, String sid, ICloudVideoTimeRecordCallback callback) {
        UserRequestManager.getInstance().getCloudVideoTimeRecordInDayAli(null, deviceId, year, month, day, sid, this, callback);
    }

    /** Cloud service state of all the user's devices. */
    public void getAllDeviceServiceInfo(IAllDeviceServiceCallback callback) {
        UserRequestManager.getInstance().getAiOrderStatus(null, callback, this);
    }

    public void getFamilyList(IFamilyListCallback callback) {
        UserRequestManager.getInstance().getFamilyList(null, callback, this);
    }

    public void getOrderInfo(String deviceId, IOrderInfoCallback callback) {
        UserRequestManager.getInstance().getOrderList(deviceId, callback, this);
    }

    public void getOssImageToken(String uuid, IStringResultCallback callback) {
        UserRequestManager.getInstance().getOssImageToken(this, callback, uuid);
    }

    public void getToken(IGetTokenCallback callback) {
        UserRequestManager.getInstance().getToken(callback, this);
    }

    /**
     * QR code that a camera scans to join Wi-Fi: the same s/p/t content that BLE pairing sends
     * (FenrofenBleCommon.setWifiInfo), drawn synchronously as a 600 px square bitmap.
     * The last flag is passed through by callers (always false in the app) and does not change
     * the content.
     */
    public void createQRCode(String ssid, String pwd, String token, ICreateQRCodeCallback callback, boolean reserved) {
        com.alibaba.fastjson.JSONObject object = new com.alibaba.fastjson.JSONObject();
        object.put("s", ssid);
        object.put("p", pwd == null ? "" : pwd);
        object.put("t", token);
        int size = 600;
        try {
            java.util.Map<com.google.zxing.EncodeHintType, Object> hints = new java.util.HashMap<>();
            hints.put(com.google.zxing.EncodeHintType.CHARACTER_SET, "UTF-8");
            hints.put(com.google.zxing.EncodeHintType.MARGIN, 1);
            com.google.zxing.common.BitMatrix matrix = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(object.toJSONString(), com.google.zxing.BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
                }
            }
            android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(size, size, android.graphics.Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            if (callback != null) {
                callback.onSuccess(bitmap);
            }
        } catch (com.google.zxing.WriterException e) {
            Logger.i("tag", "--->createQRCode failed: " + e.getMessage());
        }
    }

    /** Logs out in the cloud; the push client id is not sent (no push client in this SDK build). */
    public void logout(ILogoutCallback callback) {
        UserRequestManager.logout(null, callback, this);
    }

    /** Registers the push token of the given push client type; the token also identifies the client. */
    public void postPushToken(int clientType, String pushToken, IResultCallback callback) {
        UserRequestManager.getInstance().postPushToken(clientType, this, callback, pushToken, pushToken);
    }

    public void deleteDevice(CameraInfo cameraInfo, IResultCallback callback) {
        ApiRequestClient.deleteDeviceBatch(this, callback, Collections.singletonList(cameraInfo.getDeviceID()));
    }

    public void renameDevice(String deviceId, int deviceType, String name, IResultCallback callback) {
        UserRequestManager.postNvrName(deviceType, this, callback, deviceId, name);
    }

    /**
     * Logs in with the answers another server already fetched for this user: the redirect answer
     * (servers and partner, as loginWithRedirect reads it) and the login answer (user and IoT, as
     * a normal login reads it). No request is made; a redirect answer that is not a success is
     * reported as an error and the login answer is then not read.
     */
    public void loginWithExternalData(String redirectionJson, String loginJson, ILoginCallback callback) {
        com.fenrofen.sdk.http.ResponseData redirect = new com.fenrofen.sdk.http.ResponseData();
        redirect.bindResponseData(redirectionJson);
        if (redirect.getResultCode() != com.fenrofen.sdk.http.ResponseData.RESULT_OK
                || !redirect.getJsonResult().has("result")) {
            callback.onError(redirect.getResultCode(), redirect.getErrorMessage());
            return;
        }
        com.fenrofen.sdk.json.BaseJSONObject json = redirect.getJsonResult().optBaseJSONObject("result");
        if (json.has("partnerId")) {
            FenrofenSmartSdk.partnerId = json.optString("partnerId", "1");
        }
        String logServerNew = json.optString("pointUrlNew");
        if (!TextUtils.isEmpty(logServerNew)) {
            FenrofenSmartSdk.logServerNew = logServerNew;
        }
        FenrofenSmartSdk.apiServer = json.optString("apiServer");
        FenrofenSmartSdk.logServer = json.optString("pointUrl");
        FenrofenSmartSdk.logConfig = json.optString("logConfig");
        FenrofenSmartSdk.audioServer = json.optString("audioUrl");
        FenrofenSmartSdk.supportClient = json.optInt("supportClient");
        FenrofenSmartSdk.pushPriority = json.optInt("pushPriority");

        com.fenrofen.sdk.http.ResponseData login = new com.fenrofen.sdk.http.ResponseData();
        login.bindResponseData(loginJson);
        // The account the user logged in with is the one the login answer names.
        String account = null;
        if (login.getJsonResult() != null && login.getJsonResult().has("result")) {
            account = login.getJsonResult().optBaseJSONObject("result").optString("userAccount");
        }
        Logger.i(TAG, "loginWithExternalData, apiServer=" + FenrofenSmartSdk.apiServer);
        UserRequestManager.getInstance().handleLoginResult(callback, account, login, 0);
    }
}
