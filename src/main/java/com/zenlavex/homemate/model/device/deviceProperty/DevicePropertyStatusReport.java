/*
 * Stores device property status reports pushed with command 286 and passes them on to UI listeners
 * through one lazily created shared instance. onBackgroundThreadReport parses the payload's
 * statusList with Gson. It fills in each item's missing deviceId and uid, and writes the list
 * through DevicePropertyStatusDao. It then packs the list with uid and deviceId into a callback
 * Message that onUIThreadCallback unpacks for every registered listener. A per-uid cache of
 * resolved device ids is kept across reports for the life of the instance.
 */
package com.zenlavex.homemate.model.device.deviceProperty;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.HMGson;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.base.BaseAppToGatewayOrServer;
import com.zenlavex.homemate.util.CollectionUtils;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.util.ConcurrentHashSet;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 设备属性状态上报
 */
public class DevicePropertyStatusReport extends BaseAppToGatewayOrServer {

    public static final String JSON_KEY_STATUS_LIST = "statusList";

    private static DevicePropertyStatusReport sDevicePropertyStatusReport;
    private Context mContext;
    private ConcurrentHashSet<OnDevicePropertyStatusReportListener> mDevicePropertyStatusReportListeners = new ConcurrentHashSet<>();
    /**
     * Cache from uid to its resolved device id. An empty string is stored when the uid maps to
     * zero or several devices, so later reports for that uid skip the DAO query and leave the id
     * unresolved.
     */
    private ConcurrentHashMap<String, String> mDeviceIds = new ConcurrentHashMap<>(20);

    private DevicePropertyStatusReport() {
        cmd = 286;
        registerEvent(this);
    }

    /**
     * Creates the instance on first call; the constructor also registers it for events.
     */
    public static DevicePropertyStatusReport getInstance() {
        if (sDevicePropertyStatusReport == null) {
            sDevicePropertyStatusReport = new DevicePropertyStatusReport();
        }
        return sDevicePropertyStatusReport;
    }

    /**
     * Returns the shared instance so the call can be chained after getInstance().
     */
    public DevicePropertyStatusReport init(Context context) {
        mContext = context;
        return sDevicePropertyStatusReport;
    }

    @Override
    protected void onBackgroundThreadReport(BaseEvent event) {
        JSONObject payloadJson = event.getPayloadJson();
        if (payloadJson == null) {
            return;
        }
        String uid = event.getUid();
        JSONArray statusListJson = payloadJson.optJSONArray(JSON_KEY_STATUS_LIST);
        if (statusListJson == null) {
            return;
        }
        // Gson turns the JSON array text into DevicePropertyStatus objects. A null or empty result
        // ends the report without a database write or callback.
        List<DevicePropertyStatus> devicePropertyStatusList = HMGson.getInstance().getGson().fromJson(statusListJson.toString(),
                new TypeToken<List<DevicePropertyStatus>>() {
                }.getType());

        if (!CollectionUtils.isNotEmpty(devicePropertyStatusList)) {
            return;
        }
        String deviceId = payloadJson.optString("deviceId");
        for (DevicePropertyStatus devicePropertyStatus : devicePropertyStatusList) {

            // An item without its own valid id takes the payload-level deviceId, when that one is
            // valid.
            if (isInvaildDeviceId(devicePropertyStatus.getDeviceId()) && !isInvaildDeviceId(deviceId)) {
                devicePropertyStatus.setDeviceId(deviceId);
            }

            if (TextUtils.isEmpty(devicePropertyStatus.getUid())) {
                devicePropertyStatus.setUid(uid);
            }

            // An id still invalid after the payload fallback is resolved from the uid. Example:
            // uid "A" has one device "d1", so the item gets "d1" and "A"→"d1" is cached; with two
            // devices "A"→"" is cached and the id stays as received.
            if (isInvaildDeviceId(devicePropertyStatus.getDeviceId())) {
                String tmpUid = devicePropertyStatus.getUid();
                if (mDeviceIds.containsKey(tmpUid)) {
                    String tmpDeviceId = mDeviceIds.get(tmpUid);
                    if (!TextUtils.isEmpty(tmpDeviceId)) {
                        devicePropertyStatus.setDeviceId(tmpDeviceId);
                    }
                    // A cache hit skips the DAO lookup, whether or not the cached id is empty.
                    continue;
                }
                // Cache the device id only when the uid maps to exactly one device
                List<String> deviceIds = DeviceDao.getInstance().getDeviceIds(tmpUid);
                String tmpDeviceId = "";
                if (deviceIds.size() == 1) {
                    tmpDeviceId = deviceIds.get(0);
                }
                if (!TextUtils.isEmpty(tmpDeviceId)) {
                    devicePropertyStatus.setDeviceId(tmpDeviceId);
                }
                mDeviceIds.put(tmpUid, tmpDeviceId);
            }

        }

        // The update path follows the payload-level deviceId, not the per-item ids. A payload
        // deviceId of "0" or empty updates by uid even if items were resolved to a device.
        if (isInvaildDeviceId(deviceId)) {
            DevicePropertyStatusDao.getInstance().updDevicePropertyStatusByUid(devicePropertyStatusList);
        } else {
            DevicePropertyStatusDao.getInstance().updDevicePropertyStatusByDeviceId(devicePropertyStatusList);
        }
        // onUIThreadCallback reads the list back from obj and uid/deviceId from the Bundle keys
        // "uid" and "deviceId", so these keys must stay in step.
        Message callbackMessage = getCallbackMessage();
        callbackMessage.obj = devicePropertyStatusList;
        Bundle data = callbackMessage.getData();
        data.putString("uid", uid);
        data.putString("deviceId", deviceId);
        callbackMessage.setData(data);
        callbackOnUIThread(callbackMessage);
    }

    @Override
    protected void onUIThreadCallback(Message message) {
        List<DevicePropertyStatus> devicePropertyStatusList = (List<DevicePropertyStatus>) message.obj;
        Bundle data = message.getData();
        String uid = data.getString("uid");
        String deviceId = data.getString("deviceId");
        // With no listeners the parsed list is dropped after the database update.
        if (!CollectionUtils.isNotEmpty(mDevicePropertyStatusReportListeners)) {
            return;
        }
        for (OnDevicePropertyStatusReportListener onDevicePropertyStatusReportListener : mDevicePropertyStatusReportListeners) {
            if (onDevicePropertyStatusReportListener != null) {
                onDevicePropertyStatusReportListener.onDevicePropertyStatusReport(uid, deviceId, devicePropertyStatusList);
            }
        }
    }

    private boolean isInvaildDeviceId(String deviceId) {
        // Null, empty and the literal "0" all count as no device id.
        return TextUtils.isEmpty(deviceId) || "0".equals(deviceId);
    }

    public void addDevicePropertyStatusReportListener(OnDevicePropertyStatusReportListener devicePropertyStatusReportListener) {
        // Registers for events again before adding, so a listener can be attached after rlease
        // unregistered this instance.
        registerEvent(this);
        if (devicePropertyStatusReportListener != null) {
            mDevicePropertyStatusReportListeners.add(devicePropertyStatusReportListener);
        }
    }

    public void removeDevicePropertyStatusReportListener(OnDevicePropertyStatusReportListener devicePropertyStatusReportListener) {
        if (devicePropertyStatusReportListener != null) {
            mDevicePropertyStatusReportListeners.remove(devicePropertyStatusReportListener);
        }
    }

    /**
     * Unregisters events, drops all listeners and clears the singleton, so the next getInstance()
     * builds a fresh instance with an empty uid cache.
     */
    public void rlease() {
        unregisterEvent(this);
        mDevicePropertyStatusReportListeners.clear();
        sDevicePropertyStatusReport = null;
    }
}
