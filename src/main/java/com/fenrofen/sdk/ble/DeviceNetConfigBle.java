/*
 * Drives BLE network setup for one device by delegating scanning, connecting and sending Wi-Fi or
 * 4G settings to a FenrofenBleCommon owned by each instance. The constructor registers a
 * DeviceNetConfigBleCallback with this instance, and package-private hooks (onDeviceConnect,
 * onDeviceDisconnect, onDeviceConnectFailed) act on the autoConnect and autoGetLastErrorOnConnect
 * flags. setNetConfigErrorListener adds or removes this object as a data listener, so
 * onDpDataUpload feeds handleNetConfigError. That method parses each upload and reports config
 * error codes, suppressing a code equal to the last one saved. stopConnect clears the flags, the
 * listener and the state callback before stopping the connection.
 */
package com.fenrofen.sdk.ble;

import android.app.Application;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.fenrofen.sdk.bean.GetApnInfoBean;
import com.fenrofen.sdk.ble.callback.FenrofenBleDpUploadListener;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.Logger;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 配网用的蓝牙接口
 */
public class DeviceNetConfigBle implements FenrofenBleDpUploadListener {
    private static final String TAG = "DeviceNetConfigBle";

    public static boolean bleEnable() {
        return FenrofenBleCommon.bleEnable();
    }

    /**
     * Raw JSON of the last upload that carried a non-200 code under "1028" or any "1044" key;
     * resetCallbackConfigError sets it back to null.
     */
    private String lastAllErrorMsg;
    /**
     * Package-private; scanDevice sets it and stopScan sets it back to null.
     */
    DeviceScanCallback mDeviceScanCallback = null;

    /**
     * Field initializers run before the constructor body, so fenrofenBleCommon is already set here
     * even though it is declared further down.
     */
    public DeviceNetConfigBle() {
        // Registered once per instance; nothing in this class unregisters it.
        fenrofenBleCommon.registerBlueStateCallback(new DeviceNetConfigBleCallback(this));
    }

    /**
     * Removes, in place, every device that check rejects and always returns true; a null or empty
     * set is returned unchanged. Rejected devices are gathered first and removed after the loop,
     * because removing from a HashSet while iterating it throws ConcurrentModificationException.
     * Example: three devices, one with an owner, leaves two.
     */
    boolean filter(Set<FenrofenBleDevice> set) {
        if (set == null || set.isEmpty()) return true;
        Set<FenrofenBleDevice> normal = null;
        for (FenrofenBleDevice d : set) {
            if (!check(d)) {
                if (normal == null) {
                    normal = new HashSet<>();
                }
                normal.add(d);
            }
        }
        if (normal != null) {
            set.removeAll(normal);
        }
        return true;
    }

    /**
     * Single-device form returns the check result directly, so false means the device cannot be
     * added.
     */
    boolean filter(FenrofenBleDevice device) {
        return check(device);
    }

    // 已有主人或不支持蓝牙添加的设备不可用
    private boolean check(FenrofenBleDevice device) {
        // A null device or one with no ad data passes, returning true.
        if (device != null && device.getAd() != null
                && (device.getAd().isHasOwner() || !device.getAd().isSupportBtAddDevice())) {
            Logger.i("ble-log", "ble add, not available! " + device);
            return false;
        }
        return true;
    }

    /**
     * One FenrofenBleCommon per instance.
     */
    private FenrofenBleCommon fenrofenBleCommon = new FenrofenBleCommon(true);

    /**
     * Holds at most one state callback; registerStateCallback or startConnectByDevice replaces any
     * earlier one.
     */
    FenrofenBleCallback fenrofenBleCallback;

    /*
      透传-接入
     */
    public void controlAuthReq(String authtoken, FenrofenBleRequestCallback requestCallback) {
        fenrofenBleCommon.controlAuthReq(authtoken, requestCallback);
    }

    public static void clearAllCache() {
        FenrofenBleCommon.clearAllCache();
    }

    public static void enable(boolean enable) {
        FenrofenBleCommon.enable(enable);
    }

    /**
     * 自动重连
     */
    private boolean autoConnect = false;
    /**
     * Read only by onDeviceConnect; stopConnect turns it off.
     */
    private boolean autoGetLastErrorOnConnect = false;

    /**
     * 开启.自动重连
     */
    public void enableAutoConnect(boolean enable) {
        Logger.i(TAG, "enableAutoConnect " + enable);
        // Read only by onDeviceDisconnect and onDeviceConnectFailed.
        autoConnect = enable;
    }

    /**
     * 当设备连接时. 自动获取设备上保存的最后一次设配配网失败信息
     */
    public void enableGetLastSetWifiResultOnConnect(boolean enable) {
        autoGetLastErrorOnConnect = enable;
    }

    /*
     * 开始连接设备
     */
    public void startConnectByDevice(FenrofenBleDevice device, FenrofenBleCallback callback) {
        // A null callback keeps the callback already registered instead of clearing it.
        if (callback != null) {
            registerStateCallback(callback);
        }
        fenrofenBleCommon.startConnectByDevice(device);
    }

    public int getScanDeviceTimeoutMs() {
        return fenrofenBleCommon.getScanDeviceTimeoutMs();
    }

    public void setScanDeviceTimeoutMs(int scanDeviceTimeoutMs) {
        fenrofenBleCommon.setScanDeviceTimeoutMs(scanDeviceTimeoutMs);
    }

    public void scanDevice(DeviceScanCallback callback) {
        // A later scan replaces the stored callback, and each call builds a new forwarder that is
        // given this instance.
        mDeviceScanCallback = callback;
        DeviceScanForwarder scanCallback = new DeviceScanForwarder(this);
        fenrofenBleCommon.scanDevice(scanCallback);
    }

    public void stopScan() {
        mDeviceScanCallback = null;
        if (fenrofenBleCommon != null) fenrofenBleCommon.stopScan();
    }

    /**
     * 获取设备的蓝牙配网模式
     */
    public int getDeviceBtWifiMode() {
        // Returns -1 when getDeviceInfo yields null.
        FenrofenBleDevice device = fenrofenBleCommon.getDeviceInfo();
        if (device != null) {
            return device.getBtWifiMode();
        }
        return -1;
    }

    public FenrofenBleDevice getDevice() {
        return fenrofenBleCommon.getDeviceInfo();
    }


    public void registerStateCallback(@NonNull FenrofenBleCallback callback) {
        fenrofenBleCallback = callback;
    }

    public void unregisterStateCallback(FenrofenBleCallback callback) {
        // Compares by reference, so passing any other callback leaves the current one in place.
        if (fenrofenBleCallback == callback) {
            fenrofenBleCallback = null;
        }
    }

    public FenrofenBleCommon getFenrofenBleCommon() {
        return fenrofenBleCommon;
    }

    public void reconnect() {
        fenrofenBleCommon.reconnect();
    }

    public void stopConnect() {
        // Auto reconnect is turned off before stopping, so if onDeviceDisconnect or
        // onDeviceConnectFailed runs afterwards it does not call reconnect.
        enableAutoConnect(false);
        enableGetLastSetWifiResultOnConnect(false);
        // Passing null also removes this object as a data listener, and resets the saved error
        // state if a listener was set.
        setNetConfigErrorListener(null);
        fenrofenBleCallback = null;
        if (fenrofenBleCommon != null) {
            fenrofenBleCommon.stopConnect();
        }
    }

    /**
     * 获取配网错误信息
     */
    private DeviceNetConfigErrorListener configErrorListener;
    /**
     * 0 means no code saved yet; handleNetConfigError compares new codes against this to skip
     * repeats.
     */
    private int lastConfigErrorCode = 0;
    /**
     * Set from a "1054" upload and cleared with the other error state.
     */
    private boolean enableLog = false;

    public void setNetConfigErrorListener(DeviceNetConfigErrorListener listener) {
        // Error state is reset only when the listener actually changes. Setting the same listener
        // again keeps the saved code, so a repeated 404 stays suppressed.
        if (configErrorListener != listener) {
            resetCallbackConfigError();
        }
        this.configErrorListener = listener;
        // With no listener this object stops receiving uploads, so handleNetConfigError is no
        // longer reached through onDpDataUpload.
        if (configErrorListener == null) {
            fenrofenBleCommon.removeDataListener(this);
        } else {
            fenrofenBleCommon.addDataListener(this);
        }
    }

    public void getLastConfigErrorCode(@NonNull DeviceNetConfigErrorListener listener) {
        // Reports the saved code even when none has arrived: code 0 gives the message "0".
        listener.onError(lastConfigErrorCode, toErrorMsg(lastConfigErrorCode));
    }

    /**
     * 回调最后配网信息, 包含错误信息.
     */
    public String getLastAllErrorMsg() {
        return lastAllErrorMsg;
    }

    private boolean needCallbackConfigError(int code) {
        // Only a code that differs from the saved one triggers a callback.
        return lastConfigErrorCode != code;
    }

    private void saveConfigError(int code) {
        lastConfigErrorCode = code;
    }

    private void resetCallbackConfigError() {
        lastConfigErrorCode = 0;
        lastAllErrorMsg = null;
        enableLog = false;
    }

    private void saveLastAllErrorMsg(String msg) {
        lastAllErrorMsg = msg;
    }

    /**
     * Null or empty input is ignored. Example: {"1028":404} with forceCallback false calls
     * onError(404, "Password error:404") and saves 404, and the same upload again is skipped.
     * {"1028":200} is neither reported nor saved. {"1036":"x"} alone calls onError(-1, "x").
     */
    final void handleNetConfigError(boolean forceCallback, String jsonData) {
        if (TextUtils.isEmpty(jsonData)) return;
        int configError = -1;
        boolean hasConfigError = false;
        String errorMsg = null;
        boolean hasErrorMsg = false;
        try {
            Logger.d("ble---handleNetConfigError----", jsonData);
            BaseJSONObject json = new BaseJSONObject(jsonData);
            // -1 when "1028" is absent, and also when its value cannot be read as an int.
            configError = json.optInt("1028", -1);
            if (json.has("1054")) {
                Logger.i(TAG, "handleNetConfigError upLog: ");
                // The "1054" value is itself a JSON string; "enable" equal to 1 turns logging on,
                // and any other value turns it off.
                BaseJSONObject upLog = new BaseJSONObject(json.optString("1054"));
                setEnableLog(upLog.optInt("enable", 0) == 1);
            }
            // && binds tighter than ||, so the raw JSON is kept when a code other than -1 and 200
            // is present, or whenever "1044" is present.
            if (configError != -1 && configError != 200 || json.has("1044")) {
                saveLastAllErrorMsg(jsonData);
            }
            // A "1044" key alone sets this flag, but the code callback below also needs a usable
            // "1028" value, so that case only stores the raw JSON.
            hasConfigError = json.has("1044") || json.has("1028");
            hasErrorMsg = json.has("1036");
            if (hasErrorMsg) {
                errorMsg = json.optString("1036");
            }
        } catch (Exception e) {
            Logger.i(TAG, "handleNetConfigError json error!. " + e.getMessage());
            // A parse failure returns before any listener is called or any code is saved.
            return;
        }
        if (hasConfigError && (configError != -1 && configError != 200)) {
            if (forceCallback || needCallbackConfigError(configError)) {
                Logger.d("ble---handleNetConfigError----", "jsonData");
                DeviceNetConfigErrorListener scanner =
                        configErrorListener;
                if (scanner != null) {
                    String msg = toErrorMsg(configError);
                    scanner.onError(configError, msg);
                }
                // Saved even when no listener is set, so the same code is not reported later
                // unless forceCallback is true or the listener changes.
                saveConfigError(configError);
            }
        }
        // The "1036" message is reported on every upload that carries it, without the repeat
        // check. The code passed may be -1 or 200, and one upload can trigger both callbacks.
        if (hasErrorMsg) {
            DeviceNetConfigErrorListener scanner =
                    configErrorListener;
            if (scanner != null) {
                scanner.onError(configError, errorMsg);
            }
        }
    }

    /**
     * 404 gives "Password error:404", 500 gives "Connect server failed:500", and any other code
     * gives just its digits, such as "403".
     */
    private String toErrorMsg(int code) {
        String msg = "";
        if (code == 404) {
            msg = "Password error:";
        } else if (code == 500) {
            msg = "Connect server failed:";
        }
        return msg + code;
    }

    /**
     * Chooses whether APN entries are rebuilt as short-key objects or added to the array as they
     * are.
     */
    private boolean isApnNew = true;

    public void send4GInfo(@NonNull String token, String mcc, String mnc, String simCarrier, String pt, String au, String user,
                           String pwd, String mobile, int apnindex, boolean isInsertCard, List<GetApnInfoBean.ApnsListDTO> apnsListDTOS, FenrofenBleOpCallback opCallback) {
        // With isInsertCard true the manual APN keys are left out. "pi" is sent only for a
        // non-empty mobile, "i" is always sent, and "arr" only when the list has entries.
        JSONObject json = new JSONObject();
        json.put("t", token);
        if (!isInsertCard) {
            json.put("mc", mcc);
            json.put("mn", mnc);
            json.put("ap", simCarrier);
            json.put("pt", pt);
            json.put("au", au);
            json.put("u", user);
            json.put("pw", pwd);
        }
        if (!TextUtils.isEmpty(mobile)) {
            json.put("pi", mobile);
        }
        json.put("i", apnindex);
        if (apnsListDTOS != null && apnsListDTOS.size() > 0) {
            JSONArray jsonArray = new JSONArray();
            if (isApnNew) {
                for (GetApnInfoBean.ApnsListDTO apnsListDTO : apnsListDTOS) {
                    JSONObject o = new JSONObject();
                    o.put("ap", apnsListDTO.getApn());
                    o.put("mc", apnsListDTO.getMcc());
                    o.put("mn", apnsListDTO.getMnc());
                    o.put("pt", apnsListDTO.getProtocol());
                    o.put("au", apnsListDTO.getAuth());
                    o.put("u", apnsListDTO.getUs());
                    o.put("pw", apnsListDTO.getPwd());
                    jsonArray.add(o);
                }
            } else {
                // DTOs added as-is are serialized by fastjson under their own property names, not
                // the short keys used above.
                jsonArray.addAll(apnsListDTOS);
            }
            json.put("arr", jsonArray);
        }
        String info = json.toJSONString();
        fenrofenBleCommon.send4GInfo(info, opCallback);
    }

    /**
     * 只发送 t、mc、mn、ap, 其余字段为空
     */
    public void send4GInfo(@NonNull String token, String mcc, String mnc, String simCarrier,
                           FenrofenBleOpCallback opCallback) {
        JSONObject json = new JSONObject();
        json.put("t", token);
        json.put("mc", mcc);
        json.put("mn", mnc);
        json.put("ap", simCarrier);
        json.put("pt", "");
        json.put("au", "");
        json.put("u", "");
        json.put("pw", "");
        String info = json.toJSONString();
        fenrofenBleCommon.send4GInfo(info, opCallback);
    }


    public void send4GInfoOnce(@NonNull String token, String mcc, String mnc, String simCarrier, String pt, String au, String user,
                               String pwd, String mobile, int apnindex, int taoken, FenrofenBleOpCallback opCallback) {
        // Unlike the first send4GInfo, every APN field is sent unconditionally, "ta" carries
        // taoken, and no "arr" is built.
        JSONObject json = new JSONObject();
        json.put("t", token);
        json.put("mc", mcc);
        json.put("mn", mnc);
        json.put("ap", simCarrier);
        json.put("pt", pt);
        json.put("au", au);
        json.put("u", user);
        json.put("pw", pwd);
        json.put("ta", taoken);
        if (!TextUtils.isEmpty(mobile)) {
            json.put("pi", mobile);
        }
        json.put("i", apnindex);
        String info = json.toJSONString();
        fenrofenBleCommon.send4GInfo(info, opCallback);
    }

    public void sendGetIp(FenrofenBleRequestCallback requestCallback) {
        fenrofenBleCommon.sendGetIp(requestCallback);
    }

    public void sendSetIp(String value, FenrofenBleOpCallback opCallback) {
        fenrofenBleCommon.sendSetIp(value, opCallback);
    }

    public void getSimInfo(FenrofenBleRequestCallback requestCallback) {
        fenrofenBleCommon.getSimInfo(requestCallback);
    }

    /**
     * 设置wifi信息
     */
    public void setWifiInfo(@NonNull String ssid, String pwd,
                            @NonNull String token, FenrofenBleOpCallback opCallback) {
        fenrofenBleCommon.setWifiInfo(ssid, pwd, token, opCallback);
    }

    /**
     * 获取wifi列表
     */
    public void startDeviceWifiScan(FenrofenBleOpCallback opCallback, DeviceWifiCallback callback) {
        fenrofenBleCommon.startDeviceWifiScan(opCallback, callback);
    }

    /**
     * 停止扫描 wifi列表
     */
    public void stopDeviceWifiScan() {
        // Stops the device Wi-Fi scan with no completion callback.
        fenrofenBleCommon.stopDeviceWifiScan(null);
    }

    @Override
    public void onDpDataUpload(@NonNull String jsonData) {
        // Reached only while this object is a data listener; passing false keeps the repeat-code
        // check active.
        handleNetConfigError(false, jsonData);
    }

    final void onDeviceDisconnect() {
        // Reconnects only when auto reconnect is on and bleEnable reports BLE as available;
        // otherwise it only logs.
        if (autoConnect) {
            if (FenrofenBleCommon.bleEnable()) {
                Logger.i(TAG, "device disconnect. will reconnect!");
                fenrofenBleCommon.reconnect();
            } else {
                Logger.i(TAG, "disconnect. ble not enable. do not reconnect...");
            }
        }
    }

    final void onDeviceConnectFailed() {
        if (autoConnect) {
            if (FenrofenBleCommon.bleEnable()) {
                Logger.i(TAG, "device connect failed. will reconnect!");
                fenrofenBleCommon.reconnect();
            } else {
                Logger.i(TAG, "connect failed. ble not enable. do not reconnect...");
            }
        }
    }

    final void onDeviceConnect() {
        if (autoGetLastErrorOnConnect) {
            Logger.i(TAG, "device connect. auto get last error!");
            // Asks the device for the two error keys that handleNetConfigError reads, "1028" and
            // "1044".
            List<String> dps = Arrays.asList("1028", "1044");
            fenrofenBleCommon.getDp(dps, new NetConfigRequestCallback(this));
        }
    }

    public boolean isEnableLog() {
        return enableLog;
    }

    public void setEnableLog(boolean enableLog) {
        // Also set by "1054" uploads in handleNetConfigError and cleared by
        // resetCallbackConfigError.
        this.enableLog = enableLog;
    }

    public void setFingerprint(String fp, FenrofenBleRequestCallback requestCallback) {
        fenrofenBleCommon.setFingerprint(fp, requestCallback);
    }

    public static void init(Application application) {
        FenrofenBleCommon.init(application);
    }

    public void setDpImpl(String value, FenrofenBleRequestCallback requestCallback) {
        fenrofenBleCommon.setDpImpl(value, requestCallback);
    }

    public void setDpImpl(String url, int timeStap, FenrofenBleRequestCallback requestCallback) {
        fenrofenBleCommon.setDpImpl(url, timeStap, requestCallback);
    }
}
