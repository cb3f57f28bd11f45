/*
 * Bridges the SDK to the native fenrofenIot client. Outgoing calls send login, wake, subscribe and
 * device-settings requests, and the native client reports back through onReceived. That method
 * turns subscribe reports into status maps, sends format and upgrade responses to per-serial
 * callbacks, passes push messages through a Handler to the SDK callback, and hands connect logs to
 * the main thread. The static isConnected flag and the subscribedDevices set are shared between
 * calls and these events. Devices recorded before login are subscribed when the login event
 * arrives. Events reach onReceived only after getInstance has registered the singleton.
 */
package com.fenrofen.sdk;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.fenrofen.sdk.bean.MeaiIotCustomerNotify;
import com.fenrofen.sdk.callback.IDeviceUpgradeAllPercentCallback;
import com.fenrofen.sdk.callback.IDeviceUpgradePercentCallback;
import com.fenrofen.sdk.callback.ISDCardFormatPercentCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONArray;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.BaseUtils;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.fenrofen.sdk.utils.SdkCacheUtil;
import com.fenrofen.sdk.utils.SdkUtils;
import com.dormelin.listener.FenrofenIotListener;
import com.dormelin.ppsplayer.FenrofenIotDeviceStatusListener;
import com.dormelin.ppsplayer.FenrofenIotLoginStatusListener;
import com.dormelin.ppsplayer.fenrofenIot;
import com.dormelin.utils.FenrofenExecutors;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;

/**
 * Singleton bridge between the native fenrofenIot client and the SDK. Every per-device map here is
 * keyed by the serial as returned by SdkUtils.formatSn, so lookups must use the same form.
 */
public class FenrofenIotController implements FenrofenIotListener {
    public final String TAG = getClass().getSimpleName();
    /**
     * Created lazily by getInstance. The constructor is public, but only the instance built there
     * is registered as the native client's listener.
     */
    public static FenrofenIotController instance;
    /**
     * Event codes that onReceived matches against its recv argument. They are instance fields, but
     * their constant initializers let them serve as case labels.
     */
    public final int RES_IOT_LOGIN = 1;
    public final int RES_IOT_LOGOUT = 2;
    public final int RES_DEVICE_SUBSCRIBE = 3;
    public final int RES_DATA_RECV = 4;
    public final int RES_ERROR_RECV = 5;
    public final int RES_NOTIFY_RECV = 6;
    public final int RES_DEVICE_P2P_CONNECT = 7;
    public final int RES_DEVICE_P2P_CLOSE = 8;
    public final int RES_REQUEST_RECV = 9;
    public final int RES_RESPONSE_RECV = 10;

    /**
     * Operation kinds passed to callbackDeviceLog and named by deviceOperationToString.
     */
    public static final int DEVICE_OPERATION_AWAKE = 0;
    public static final int DEVICE_OPERATION_CONNECT = 1;
    public static final int DEVICE_OPERATION_PREVIEW = 2;

    /**
     * Further recv codes, each mapped to one operation kind in onReceived: 14 to awake, 15 to
     * connect and 16 to preview.
     */
    public final int DEVICE_P2P_START_AWAKE = 14;
    public final int DEVICE_P2P_START_CONNECT = 15;
    public final int DEVICE_P2P_START_PREVIEW = 16;

    /**
     * Static and shared by every caller. It is set only from login and logout results,
     * logoutFenrofenIot and logoutTemporary.
     */
    public static boolean isConnected = false;

    /**
     * Codes that both the subscribe report and queryDeviceStatus map status text to: online,
     * offline and dormancy, and 0 for any other or missing text.
     */
    public static final int DEVICE_ONLINE = 1;
    public static final int DEVICE_OFFLINE = 2;
    public static final int DEVICE_DORMANCY = 3;
    public static final int DEVICE_STATUS_UNKNOWN = 0;

    /**
     * Guards deviceStatusListener between its setter and the subscribe report in onReceived.
     */
    public final Object lock = new Object();
    /**
     * Devices to subscribe, kept until logoutFenrofenIot clears them, and every access here
     * synchronizes on the set itself. Entries are stored exactly as passed to subscribeDevice,
     * without formatting.
     */
    public final HashSet<String> subscribedDevices = new HashSet<>();

    /**
     * Each new registration for a serial replaces the previous one. The two result maps are
     * one-shot, because onReceived removes an entry after calling it. The three percent maps keep
     * their entries for every later progress report.
     */
    public static final HashMap<String, IStringResultCallback> formatSdcardCallbacks = new HashMap<>();
    public static final HashMap<String, ISDCardFormatPercentCallback> formatSdcardPercentCallbacks = new HashMap<>();
    public static final HashMap<String, IStringResultCallback> upgradeFirmwareCallbacks = new HashMap<>();
    public static final HashMap<String, IDeviceUpgradePercentCallback> upgradeFirmwarePercentCallbacks = new HashMap<>();
    public static final HashMap<String, IDeviceUpgradeAllPercentCallback> upgradeAllPercentCallbacks = new HashMap<>();

    /**
     * Receives per-device status maps from subscribe reports; it is replaced only under lock.
     */
    public FenrofenIotDeviceStatusListener deviceStatusListener;
    /**
     * Kept here, and also handed to the native client when it is non-null.
     */
    public FenrofenIotLoginStatusListener loginStatusListener;
    /**
     * Plain list. A notify response goes only to the first listener in it.
     */
    public final ArrayList<CustomerMsgListener> customerMsgListeners = new ArrayList<>();
    /**
     * Copy-on-write list, so adding or removing callbacks does not disturb an iteration already in
     * progress. Null callbacks are never added.
     */
    public final CopyOnWriteArrayList<DeviceOperationLogCallback> deviceOperationLogCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Built on the creating thread's Looper, so the first getInstance call must run on a thread
     * that has one. Message 1000 carries a push payload from onReceived to the SDK callback's
     * messageArrived on that thread. Returning false lets the Handler go on to its own
     * handleMessage.
     */
    public final Handler handler = new Handler(msg -> {
        if (msg.what == 1000)
            FenrofenSdk.getInstance().getCallback().messageArrived((String) msg.obj);
        return false;
    });

    public FenrofenIotController() {}

    /**
     * Double-checked creation. The first call builds the singleton and registers it as the native
     * client's listener.
     */
    public static FenrofenIotController getInstance() {
        if (instance == null)
            synchronized (FenrofenIotController.class) {
                if (instance == null) {
                    instance = new FenrofenIotController();
                    fenrofenIot.getInstance().setFenrofenIotListener(instance);
                }
            }
        return instance;
    }

    /**
     * Does nothing unless the SDK supports the IoT client, an open API server is set and user info
     * yields a non-empty client id. Builds the login JSON here, then runs the login on a new
     * thread through IotLoginRunnable; isRasync is only passed through. Success arrives later in
     * onReceived as RES_IOT_LOGIN.
     */
    public void loginFenrofenIot(boolean isRasync) {
        if (FenrofenSmartSdk.isSupportFenrofenIot && !TextUtils.isEmpty(FenrofenSmartSdk.fenrofenPlatOpenApiServer)) {
            String httpapi = FenrofenSmartSdk.fenrofenPlatDomain;
            String clientId = "", c = "";
            if (FenrofenUser.getInstance().getUserInfo() != null) {
                clientId = String.valueOf(FenrofenUser.getInstance().getUserInfo().getUserID());
                c = FenrofenUser.getInstance().getUserInfo().getCountryCode();
            }
            if (!TextUtils.isEmpty(clientId)) {
                // Joins the app version name, the letter a and the Android release. For example,
                // 3.2.1 on release 13 gives 3.2.1a13.
                String v = FenrofenUser.getInstance().getAppVersionName() + "a" + Build.VERSION.RELEASE;
                String brand = FenrofenSmartSdk.partnerId;
                // extra_params holds the parameter object serialized to a string, so it is nested
                // as text rather than as a JSON object.
                BaseJSONObject apiObj = JsonObjectUtil.createJsonObject("server_ip", httpapi);
                BaseJSONObject paramsObj = new BaseJSONObject();
                paramsObj.put("brand", brand);
                paramsObj.put("clientid", clientId);
                paramsObj.put("v", v);
                paramsObj.put("c", c);
                apiObj.put("extra_params", paramsObj.toString());
                String domain = "";
                // The region is picked by substring of apiServer, checked in the order as, cn, eu,
                // us. A server containing apis-eu gives eu, and a server matching none, or an
                // empty apiServer, sends an empty domain.
                if (!TextUtils.isEmpty(FenrofenSmartSdk.apiServer)) {
                    if (FenrofenSmartSdk.apiServer.contains("apis-as"))
                        domain = "as";
                    else if (FenrofenSmartSdk.apiServer.contains("apis-cn"))
                        domain = "cn";
                    else if (FenrofenSmartSdk.apiServer.contains("apis-eu"))
                        domain = "eu";
                    else if (FenrofenSmartSdk.apiServer.contains("apis-us"))
                        domain = "us";
                }
                apiObj.put("domain", domain);
                String json = apiObj.toString();
                Logger.i(TAG, "fenrofenIot--loginFenrofenIot--json: " + json);
                new Thread(new IotLoginRunnable(this, isRasync, json)).start();
            }
        }
    }

    /**
     * Sends the wake request straight to the native client with the formatted serial. Its outcome
     * comes back only as onReceived events.
     */
    public void awakeDevice(String sn) {
        fenrofenIot.getInstance().iotAwakeDevice(SdkUtils.formatSn(sn));
    }

    public void formatSdcard(String sn, IStringResultCallback callback) {
        formatSdcard(sn, callback, 0);
    }

    public void setSubscribeCallback(ControlMarker controlMarker) {

    }

    /**
     * Stores the callback before sending, so a quick response can already find it. The request
     * uses action get with the item 806 in the iot array, and a positive streamChannel becomes the
     * seq field.
     */
    public void formatSdcard(String sn, IStringResultCallback callback, int streamChannel) {
        formatSdcardCallbacks.put(SdkUtils.formatSn(sn), callback);
        BaseJSONArray paramsArr = new BaseJSONArray();
        paramsArr.put("806");
        setDeviceParams("format-806", SdkUtils.formatSn(sn), paramsArr, streamChannel, 0);
    }

    /**
     * Only registers the callback. It then fires on every later format response for this serial
     * with the value under key 1004, and nothing here removes it.
     */
    public void getFormatSdcardPercent(String sn, ISDCardFormatPercentCallback callback) {
        formatSdcardPercentCallbacks.put(SdkUtils.formatSn(sn), callback);
    }

    /**
     * Only registers the callback. It is later given the value under key 1003 on each upgrade
     * response for this serial that passes the status gate in onReceived.
     */
    public void getUpgradeFirmwarePercent(String sn, IDeviceUpgradePercentCallback callback) {
        upgradeFirmwarePercentCallbacks.put(SdkUtils.formatSn(sn), callback);
    }

    public void upgradeFirmware(String sn, String version, IStringResultCallback callback) {
        upgradeFirmware(sn, 0, version, callback);
    }

    /**
     * The version goes in an object under key 803 and is sent as the iot object with action set.
     * streamChannel is passed in the channel position, so a positive value appears as channel,
     * while the stream slot gets 0.
     */
    public void upgradeFirmware(String sn, int streamChannel, String version, IStringResultCallback callback) {
        upgradeFirmwareCallbacks.put(SdkUtils.formatSn(sn), callback);
        BaseJSONArray paramsArr = new BaseJSONArray();
        BaseJSONObject object = new BaseJSONObject();
        object.put("803", version);
        paramsArr.put(object);
        setDeviceParams("upgrade-803", SdkUtils.formatSn(sn), paramsArr, 0, streamChannel);
    }

    /**
     * Registers the all-percent callback. It receives the values under keys 1003, 1001 and 1002 in
     * that order, and it is the only callback told of failures from the status under key 128.
     */
    public void getUpgradeFirmwarePercent(String sn, IDeviceUpgradeAllPercentCallback callback) {
        upgradeAllPercentCallbacks.put(SdkUtils.formatSn(sn), callback);
    }

    public void setDeviceParams(String sid, String sn, BaseJSONArray paramsArr) {
        setDeviceParams(sid, sn, paramsArr, 0, 0);
    }

    /**
     * Builds the request envelope, where sid and uuid let onReceived match the response by sid
     * substring. Only upgrade-803 and format-806 get an action and an iot payload; any other sid
     * is sent with just code and name in params. channel applies only to upgrades and
     * streamChannel only to formats, each only when positive.
     */
    public void setDeviceParams(String sid, String sn, BaseJSONArray paramsArr, int streamChannel, int channel) {
        BaseJSONObject settingsParams = new BaseJSONObject();
        int code = 100001;
        settingsParams.put("code", code);
        settingsParams.put("name", "iot");
        if (sid.equals("upgrade-803")) {
            settingsParams.put("action", "set");
            // An upgrade uses only the first element of paramsArr, read as an object, whereas a
            // format sends the whole array.
            settingsParams.put("iot", paramsArr.optJSONObject(0));
            if (channel > 0)
                settingsParams.put("channel", channel);
        } else if (sid.equals("format-806")) {
            settingsParams.put("action", "get");
            if (streamChannel > 0)
                settingsParams.put("seq", streamChannel);
            settingsParams.put("iot", paramsArr);
        }
        BaseJSONObject params = JsonObjectHelper.buildPairs("sid", sid, "uuid", sn);
        params.put("action", "req");
        params.put("cmd", "conf");
        params.put("method", "settings");
        params.put("params", settingsParams);
        // Fire-and-forget. The result comes back asynchronously as RES_RESPONSE_RECV.
        fenrofenIot.getInstance().iotSetDeviceParams(params.toString());
        Logger.i(TAG, "fenrofenIot--setDeviceParams--json: " + params.toString());
    }


    /**
     * Records devices so the next login event resubscribes them. It subscribes at once only when
     * connected and at least one uuid was new, and then it sends every uuid in the given list,
     * including ones already recorded. A null list or an unsupported SDK does nothing.
     */
    public void subscribeDevice(List<String> deviceUuids) {
        if (FenrofenSmartSdk.isSupportFenrofenIot && deviceUuids != null) {
            boolean added;
            synchronized (subscribedDevices) {
                // addAll is true when any element was not yet present, so a list of only known
                // uuids sends nothing.
                added = subscribedDevices.addAll(deviceUuids);
            }
            if (added)
                if (isConnected) {
                    // The copy removes duplicates in the argument, so each device is sent once per
                    // call.
                    HashSet<String> set = new HashSet<>(deviceUuids);
                    if (set.size() > 0) {
                        for (String string : set) {
                            Logger.i(TAG, "subscribeDeviceNow: " + string);
                            fenrofenIot.getInstance().iotSubscribeDeviceWithCheckStatus(SdkUtils.formatSn(string));
                        }
                    }
                }
        }
    }

    @Override
    public void onReceived(int recv, String json, int retCode) {
        // Dispatches on recv. Most codes only log, and only when retCode is positive. Login,
        // logout, subscribe, response and the three connect-log codes also act on the payload.
        // Unknown codes are ignored.
        switch (recv) {
            case RES_IOT_LOGIN: {
                Log.i(TAG, "fenrofenIot--------------------Login:");
                if (retCode > 0) {
                    PrefixLogger.logWithPrefix("fenrofenIot--onReceived--Login: ", json, TAG);
                    // Set before the snapshot is taken, so a device added by subscribeDevice from
                    // here on is sent either by that call or by this snapshot.
                    isConnected = true;
                    HashSet<String> set;
                    synchronized (subscribedDevices) {
                        // A copy goes to the new thread, so SubscribeDevicesTask does not iterate
                        // the shared set while callers change it.
                        set = new HashSet<>(subscribedDevices);
                    }
                    new Thread(new SubscribeDevicesTask(this, set)).start();
                }
                break;
            }
            case RES_IOT_LOGOUT: {
                Log.i(TAG, "fenrofenIot--------------------Logout:");
                if (retCode > 0) {
                    PrefixLogger.logWithPrefix("fenrofenIot--onReceived--Logout: ", json, TAG);
                    isConnected = false;
                }
                break;
            }
            case RES_DEVICE_SUBSCRIBE: {
                Log.i(TAG, "fenrofenIot--------------------Subscribe:");
                if (retCode > 0)
                    PrefixLogger.logWithPrefix("fenrofenIot--------------------Subscribe:", json, TAG);
                // The listener is invoked whatever retCode is. The lock keeps
                // setFenrofenIotDeviceStatusListener from swapping it mid-report.
                synchronized (lock) {
                    if (deviceStatusListener != null) {
                        try {
                            // Expects result to be a JSON array string of objects with uuid and
                            // status. For example, an entry with uuid A and status dormancy maps A
                            // to 3. A payload that fails to parse is dropped silently, and the
                            // listener is not called.
                            Map<String, Integer> deviceStatus = new HashMap<>();
                            BaseJSONObject responseJson = new BaseJSONObject(json);
                            String resultStr = responseJson.optString("result");
                            BaseJSONArray jsonArray = new BaseJSONArray(resultStr);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                BaseJSONObject deviceObj = jsonArray.getBaseJSONObject(i);
                                String uuid = deviceObj.optString("uuid");
                                String status = deviceObj.optString("status");
                                int statusCode = TextUtils.equals(status, "online") ? DEVICE_ONLINE
                                        : TextUtils.equals(status, "dormancy") ? DEVICE_DORMANCY
                                        : TextUtils.equals(status, "offline") ? DEVICE_OFFLINE : DEVICE_STATUS_UNKNOWN;
                                deviceStatus.put(uuid, statusCode);
                            }
                            Logger.i(TAG, "fenrofenIot--onReceived--deviceStatusListener: " + deviceStatus.toString());
                            deviceStatusListener.onFenrofenIotDeviceStatusListener(deviceStatus);
                        } catch (JSONException e) {
                        }
                    }
                }
                if (retCode > 0)
                    PrefixLogger.logWithPrefix("fenrofenIot--onReceived--Subscribe: ", json, TAG);
                break;
            }
            case RES_DATA_RECV: {
                Log.i(TAG, "fenrofenIot---------------------Data:");
                if (retCode > 0)
                    PrefixLogger.logWithPrefix("fenrofenIot--onReceived--Data: ", json, TAG);
                break;
            }
            case RES_ERROR_RECV: {
                Log.i(TAG, "fenrofenIot---------------------Error:");
                if (retCode > 0)
                    PrefixLogger.logWithPrefix("fenrofenIot--onReceived--Error: ", json, TAG);
                break;
            }
            case RES_NOTIFY_RECV: {
                Log.i(TAG, "fenrofenIot---------------------Notify:");
                if (retCode > 0)
                    PrefixLogger.logWithPrefix("fenrofenIot--onReceived--Notify: ", json, TAG);
                break;
            }
            case RES_DEVICE_P2P_CONNECT: {
                Log.i(TAG, "fenrofenIot---------------------Device_P2P_Connect:");
                if (retCode > 0)
                    PrefixLogger.logWithPrefix("fenrofenIot--onReceivedt--Device_P2P_Connect: ", json, TAG);
                break;
            }
            case RES_DEVICE_P2P_CLOSE: {
                Log.i(TAG, "fenrofenIot---------------------Device_P2P_Close:");
                if (retCode > 0)
                    PrefixLogger.logWithPrefix("fenrofenIot--onReceived--Device_P2P_Close: ", json, TAG);
                break;
            }
            case RES_REQUEST_RECV: {
                Log.i(TAG, "fenrofenIot---------------------Request:");
                if (retCode > 0)
                    PrefixLogger.logWithPrefix("fenrofenIot--onReceived--Request: ", json, TAG);
                break;
            }
            case RES_RESPONSE_RECV: {
                Log.i(TAG, "fenrofenIot---------------------Response:");
                if (retCode > 0) {
                    PrefixLogger.logWithPrefix("fenrofenIot--onReceived--Response: ", json, TAG);
                    // Only JSONException is caught here. result is itself a JSON string that is
                    // parsed a second time to reach sid, uuid and params.iot.
                    try {
                        BaseJSONObject obj = new BaseJSONObject(json);
                        if (obj.has("result")) {
                            String result = obj.optString("result");
                            BaseJSONObject resultObj = new BaseJSONObject(result);
                            if (resultObj.has("sid")) {
                                String sid = resultObj.optString("sid");
                                // sid is matched by substring, so any sid that contains format-806
                                // counts as a format response.
                                if (sid.contains("format-806")) {
                                    String uuid = resultObj.optString("uuid");
                                    int percent = resultObj.optBaseJSONObject("params").optBaseJSONObject("iot").optInt("1004");
                                    Logger.i(TAG, "fenrofenIot--formatSdcardPercent1: " + percent);
                                    // The one-shot callback gets the whole raw response rather
                                    // than the percent. Removing it leaves later progress reports
                                    // to the percent callback alone.
                                    if (formatSdcardCallbacks.containsKey(uuid) && formatSdcardCallbacks.get(uuid) != null) {
                                        Logger.i(TAG, "fenrofenIot--formatSdcardPercent2: " + percent);
                                        formatSdcardCallbacks.get(uuid).onSuccess(json);
                                        formatSdcardCallbacks.remove(uuid);
                                    }
                                    if (formatSdcardPercentCallbacks.containsKey(uuid) && formatSdcardPercentCallbacks.get(uuid) != null) {
                                        Logger.i(TAG, "fenrofenIot--formatSdcardPercent3: " + percent);
                                        formatSdcardPercentCallbacks.get(uuid).onSuccess(percent);
                                    }
                                }
                                if (sid.contains("upgrade-803")) {
                                    String uuid = resultObj.optString("uuid");
                                    int zeroPercent = 0;
                                    // Gate on the status under key 128 when it is present. Above
                                    // 2, it reports onFailed to the all-percent callback and
                                    // stops; any value other than 1 stops silently; 1, or no key
                                    // 128, goes on to report progress. For example, 3 calls
                                    // onFailed(3, ""), while 2 or 0 report nothing. These breaks
                                    // leave the whole switch, so the push and notify handling
                                    // below is skipped for that response too.
                                    if (resultObj.optBaseJSONObject("params").optBaseJSONObject("iot").has("128")) {
                                        zeroPercent = resultObj.optBaseJSONObject("params").optBaseJSONObject("iot").optInt("128");
                                        Logger.i(TAG, "fenrofenIot--upgradeFirmwarePercent--OTAUpgradeStatus: " + zeroPercent);
                                        if (zeroPercent > 2) {
                                            if (upgradeAllPercentCallbacks.get(uuid) != null)
                                                upgradeAllPercentCallbacks.get(uuid).onFailed(zeroPercent, "");
                                            break;
                                        } else if (zeroPercent != 1)
                                            break;
                                    }
                                    int chnPercent = resultObj.optBaseJSONObject("params").optBaseJSONObject("iot").optInt("1001");
                                    int rfPercent = resultObj.optBaseJSONObject("params").optBaseJSONObject("iot").optInt("1002");
                                    int percent = resultObj.optBaseJSONObject("params").optBaseJSONObject("iot").optInt("1003");
                                    percent = resultObj.optBaseJSONObject("params").optBaseJSONObject("iot").optInt("1003");
                                    // The first report clears the one-shot upgrade callback with
                                    // the raw response. Both percent callbacks stay registered.
                                    if (upgradeFirmwareCallbacks.containsKey(uuid) && upgradeFirmwareCallbacks.get(uuid) != null) {
                                        Logger.i(TAG, "fenrofenIot--upgradeFirmwarePercent--remove: " + percent);
                                        upgradeFirmwareCallbacks.get(uuid).onSuccess(json);
                                        upgradeFirmwareCallbacks.remove(uuid);
                                    }
                                    if (upgradeFirmwarePercentCallbacks.containsKey(uuid) && upgradeFirmwarePercentCallbacks.get(uuid) != null) {
                                        Logger.i(TAG, "fenrofenIot--upgradeFirmwarePercent--1: " + percent);
                                        upgradeFirmwarePercentCallbacks.get(uuid).onSuccess(percent);
                                    }
                                    if (upgradeAllPercentCallbacks.containsKey(uuid) && upgradeAllPercentCallbacks.get(uuid) != null) {
                                        Logger.i(TAG, "fenrofenIot--upgradeFirmwarePercent--2: " + chnPercent + ";" + rfPercent + ";" + percent);
                                        upgradeAllPercentCallbacks.get(uuid).onSuccess(percent, chnPercent, rfPercent);
                                    }
                                }
                            }
                            // Push and notify are read from the same result object, so they run
                            // even after a format response, or after an upgrade response that
                            // passed the gate.
                            if (resultObj.has("action")) {
                                String action = resultObj.optString("action");
                                if ("push".equals(action)) {
                                    if (resultObj.has("params")) {
                                        BaseJSONObject paramsObj = resultObj.optBaseJSONObject("params");
                                        Logger.i(TAG, "fenrofenIot--push--message: " + paramsObj.toString());
                                        if (paramsObj.has("iot")) {
                                            BaseJSONObject iotObj = paramsObj.optBaseJSONObject("iot");
                                            BaseJSONObject data = iotObj.optBaseJSONObject("data");
                                            // deviceName is replaced by its decoded form before
                                            // the iot object is posted to the handler as message
                                            // 1000.
                                            data.put("deviceName", BaseUtils.getDecodeString(data.optString("deviceName")));
                                            iotObj.putOpt("data", data);
                                            Message msg = Message.obtain();
                                            msg.what = 1000;
                                            msg.obj = iotObj.toString();
                                            handler.sendMessage(msg);
                                        }
                                    }

                                } else if (action.equals("notify")) {
                                    // Each param's content is decoded to UTF-8 text in place
                                    // whenever decoding yields bytes. The first param with null or
                                    // empty content ends the loop, leaving later params as
                                    // received.
                                    MeaiIotCustomerNotify notify = GsonUtil.fromJson(resultObj.toString(), MeaiIotCustomerNotify.class);
                                    List<MeaiIotCustomerNotify.Param.InnerParam> list = notify.params.params;
                                    for (MeaiIotCustomerNotify.Param.InnerParam param : list) {
                                        String content = param.content;
                                        if (content != null && !content.isEmpty()) {
                                            byte[] bytes = BaseUtils.decode(param.content);
                                            if (bytes != null && bytes.length > 0) {
                                                param.content = new String(bytes, Charset.forName("UTF-8"));
                                            }
                                        } else {
                                            break;
                                        }
                                    }
                                    // Only the first registered listener is told, and with none,
                                    // the parsed notify is dropped.
                                    if (customerMsgListeners.size() > 0) {
                                        CustomerMsgListener listener = customerMsgListeners.get(0);
                                        Objects.requireNonNull(listener);
                                        listener.onCustomerMsg(notify);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            case DEVICE_P2P_START_AWAKE: {
                Log.i(TAG, "fenrofenIot---------------------connect-log:");
                if (retCode > 0) {
                    PrefixLogger.logWithPrefix("fenrofenIot--onReceived--START_AWAKE: ", json, TAG);
                    // callbackDeviceLog forwards this payload only if it carries a non-empty uuid.
                    callbackDeviceLog(DEVICE_OPERATION_AWAKE, json);
                }
                break;
            }
            case DEVICE_P2P_START_CONNECT: {
                Log.i(TAG, "fenrofenIot---------------------connect-log:");
                if (retCode > 0) {
                    PrefixLogger.logWithPrefix("fenrofenIot--onReceived--START_CONNECT: ", json, TAG);
                    callbackDeviceLog(DEVICE_OPERATION_CONNECT, json);
                }
                break;
            }
            case DEVICE_P2P_START_PREVIEW: {
                Log.i(TAG, "fenrofenIot---------------------connect-log:");
                if (retCode > 0) {
                    PrefixLogger.logWithPrefix("fenrofenIot--onReceived--START_PREVIEW: ", json, TAG);
                    callbackDeviceLog(DEVICE_OPERATION_PREVIEW, json);
                }
                break;
            }
        }
    }

    /**
     * Unknown operations come back as their decimal number, for example 7 gives "7".
     */
    public static String deviceOperationToString(int operation) {
        switch (operation) {
            case DEVICE_OPERATION_AWAKE:
                return "awake            ";
            case DEVICE_OPERATION_CONNECT:
                return "connect         ";
            case DEVICE_OPERATION_PREVIEW:
                return "preview          ";
            default:
                return operation + "";
        }
    }

    public void addCustomerMsgListener(CustomerMsgListener listener) {
        customerMsgListeners.add(listener);
    }

    public void removeCustomerMsgListener(CustomerMsgListener listener) {
        customerMsgListeners.remove(listener);
    }

    public void addDeviceOperationLogCallback(DeviceOperationLogCallback callback) {
        if (callback != null)
            deviceOperationLogCallbacks.add(callback);
    }

    public void removeDeviceOperationLogCallback(DeviceOperationLogCallback callback) {
        if (callback != null)
            deviceOperationLogCallbacks.remove(callback);
    }

    /**
     * Parses the payload with fastjson to take uuid and the time t, and createTime stays 0 when t
     * is absent. A parse failure is logged and leaves uuid null, and a payload without a non-empty
     * uuid is dropped. Delivery happens on the main thread through PendingCommandRunner.
     */
    public final void callbackDeviceLog(int operation, String payload) {
        long createTime = 0;
        String uuid = null;
        try {
            JSONObject json = JSON.parseObject(payload);
            uuid = json.getString("uuid");
            createTime = json.getLongValue("t");
        } catch (Exception e) {
            e.printStackTrace();
            Logger.w(TAG, "callbackDeviceLog err..." + payload);
        }
        if (TextUtils.isEmpty(uuid))
            return;
        FenrofenExecutors.runOnMainThread(new PendingCommandRunner(this, uuid, operation, createTime, payload));
    }

    /**
     * Clears the recorded devices first, so the next login subscribes nothing until
     * subscribeDevice is called again. isConnected is cleared at once, without waiting for the
     * logout event.
     */
    public void logoutFenrofenIot() {
        Logger.i(TAG, "fenrofenIot--logoutFenrofenIot");
        synchronized (subscribedDevices) {
            subscribedDevices.clear();
        }
        fenrofenIot.getInstance().iotServerLogout();
        isConnected = false;
    }

    public void setFenrofenIotLoginStatusListener(FenrofenIotLoginStatusListener fenrofenIotLoginStatusListener) {
        // The field is always updated, even to null, but only a non-null listener is passed on, so
        // null does not replace the native client's listener.
        if ((this.loginStatusListener = fenrofenIotLoginStatusListener) != null)
            fenrofenIot.getInstance().setFenrofenIotLoginStatusListener(fenrofenIotLoginStatusListener);
    }

    /**
     * When not connected, returns an empty map and caches it through SdkCacheUtil. Otherwise it
     * asks the native client for its device dump and maps each listed uuid to a status code. The
     * map is empty if parsing fails or iotlogin is not 1, and it then replaces the cached map.
     */
    public Map<String, Integer> queryDeviceStatus() {
        Map<String, Integer> deviceStatus = new HashMap<>();
        if (!isConnected) {
            SdkCacheUtil.getInstance().setStatusMap(deviceStatus);
            return deviceStatus;
        }
        String printInfo = fenrofenIot.getInstance().iotPrintAllDevices();
        try {
            BaseJSONObject object = new BaseJSONObject(printInfo);
            // "fenrofen"."status" is a JSON string, parsed again below. Devices are read only when it
            // reports iotlogin 1.
            String pulgin = object.optBaseJSONObject("fenrofen").optString("status");
            BaseJSONObject pulginObj = new BaseJSONObject(pulgin);
            int iotlogin = pulginObj.optInt("iotlogin", 0);
            if (iotlogin == 1) {
                BaseJSONArray jsonArray = pulginObj.optBaseJSONArray("iot");
                for (int i = 0; i < jsonArray.length(); i++) {
                    BaseJSONObject obj = jsonArray.getBaseJSONObject(i);
                    String uuid = obj.optString("uuid");
                    String status = obj.optString("status");
                    int statusCode = TextUtils.equals(status, "online") ? DEVICE_ONLINE
                            : TextUtils.equals(status, "dormancy") ? DEVICE_DORMANCY
                            : TextUtils.equals(status, "offline") ? DEVICE_OFFLINE : DEVICE_STATUS_UNKNOWN;
                    deviceStatus.put(uuid, statusCode);
                }
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        if (deviceStatus.size() > 0) {
            Logger.v(TAG, "deviceStatus--size: " + deviceStatus.size());
            for (String string : deviceStatus.keySet()) {
                Logger.v(TAG, "deviceStatus--key: " + string + "; value: " + deviceStatus.get(string));
            }
        }
        SdkCacheUtil.getInstance().setStatusMap(deviceStatus);
        return deviceStatus;
    }

    public void setFenrofenIotDeviceStatusListener(FenrofenIotDeviceStatusListener fenrofenIotDeviceStatusListener) {
        synchronized (lock) {
            deviceStatusListener = fenrofenIotDeviceStatusListener;
        }
    }

    /**
     * Only asks the native client to reconnect; isConnected and subscribedDevices are left
     * untouched here.
     */
    public void reconnect() {
        fenrofenIot.getInstance().iotReconnectServer();
    }

    /**
     * Unlike logoutFenrofenIot, this keeps subscribedDevices, so the next login resubscribes them.
     * Without an open API server it does nothing, and the completion callback is never called.
     */
    public void logoutTemporary(CompletionCallback completionCallback) {
        Log.e("mearisdk", "call logoutTemporary");
        if (!TextUtils.isEmpty(FenrofenSmartSdk.fenrofenPlatOpenApiServer)) {
            Logger.i(TAG, "fenrofenIot--logoutTemporary");
            fenrofenIot.getInstance().iotServerLogout();
            isConnected = false;
            if (completionCallback != null)
                completionCallback.complete();
        }
    }

}
