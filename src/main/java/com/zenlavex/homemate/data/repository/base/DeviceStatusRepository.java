/*
 * Turns device property reports into typed values for listeners. The constructor registers the
 * repository with DeviceStatusManager, and onDeviceStatusChange keeps only reports for this device
 * whose payload names the watched property. Subclasses decode those reports in parsePayload, and
 * notifyListeners passes each result to every listener. Control results take a separate path,
 * through the DeviceControlCommands made by createControlCallback. release() must be called to
 * undo the constructor's registration; it then clears the listeners.
 */
package com.zenlavex.homemate.data.repository.base;

import app.callback.DeviceStatusListener;

import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.data.om.set.BasePropertyMap;
import com.zenlavex.homemate.model.control.BaseControlDevice;
import com.zenlavex.homemate.model.control.DeviceControlCommands;
import com.zenlavex.homemate.model.DeviceStatusManager;
import com.zenlavex.homemate.util.StringUtil2;

import org.json.JSONObject;

/**
 * 设备状态仓库基类
 * 提供设备状态变化监听的基础实现
 *
 * @param <E> 属性映射类型
 * @param <T> 数据类型
 */
public abstract class DeviceStatusRepository<E extends BasePropertyMap, T> extends ObservableRepository<T>
        implements DeviceStatusListener {

    /**
     * Supplies the payload key and value name that matchesPayload looks for; it is not final, so
     * subclasses may replace it.
     */
    protected E propertyMap;

    /**
     * Registration happens here, so callbacks can arrive as soon as the constructor returns, and
     * it stays in place until release().
     */
    public DeviceStatusRepository(Device device, E propertyMap) {
        super(device);
        this.propertyMap = propertyMap;
        // 注册设备状态监听
        DeviceStatusManager.getInstance(ViHomeApplication.getContext())
                .registerNewPropertyReport2(this);
    }

    @Override
    public void onDeviceStatusChange(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        // A report belongs to this repository only when both its uid and its deviceId equal those
        // of the device given at construction.
        if (device == null || !StringUtil2.isEqual(device.getUid(), this.device.getUid())
                || !StringUtil2.isEqual(device.getDeviceId(), this.device.getDeviceId())) {
            return;
        }
        if (payloadData == null) {
            return;
        }
        JSONObject jsonObject = payloadData.getPayloadJSON();
        if (jsonObject == null || !matchesPayload(jsonObject)) {
            return;
        }
        // parsePayload receives the whole payload object, not just the value under the watched
        // key.
        notifyListeners(parsePayload(jsonObject));
    }

    /**
     * 检查payload是否匹配该仓库关注的属性
     */
    protected boolean matchesPayload(JSONObject jsonObject) {
        if (!jsonObject.has(propertyMap.getKey())) {
            return false;
        }
        // A non-string value comes back as its JSON text, so the check below can look inside a
        // nested object.
        String json = jsonObject.optString(propertyMap.getKey());
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        // This is a plain substring test on that text: with value name "action", a key holding
        // {"action":"open"} matches.
        return json.contains(propertyMap.getValueName());
    }

    /**
     * 解析payload数据
     */
    protected abstract T parsePayload(JSONObject jsonObject);

    /**
     * 创建控制回调
     * 控制结果属于本设备时，回传其错误码
     */
    protected DeviceControlCommands createControlCallback(ErrorCallback callback) {
        return new DeviceControlCommands(ViHomeProApp.getAppContext()) {
            @Override
            public void onControlDeviceResult(BaseControlDevice.ControlResult controlResult) {
                // Results for any other uid or deviceId are ignored, and a null callback drops
                // even matching results.
                if (StringUtil2.isEqual(controlResult.uid, DeviceStatusRepository.this.device.getUid())
                        && StringUtil2.isEqual(controlResult.deviceId, DeviceStatusRepository.this.device.getDeviceId())) {
                    if (callback != null) {
                        callback.onError(controlResult.errorCode);
                    }
                }
            }
        };
    }

    @Override
    public void release() {
        // Undoes the constructor's registration first; the parent then clears the listeners.
        DeviceStatusManager.getInstance(ViHomeApplication.getContext())
                .unregisterNewPropertyReport(this);
        super.release();
    }
}
