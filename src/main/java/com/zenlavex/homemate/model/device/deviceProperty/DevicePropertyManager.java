/*
 * Receives device property status reports, fills in missing device ids and uids in each status,
 * saves the list, and passes it to registered listeners on the UI thread. onBackgroundThreadReport
 * parses and repairs the statuses, saves them, then posts a Message whose obj is the list and
 * whose Bundle holds the event uid and the payload-level deviceId. onUIThreadCallback unpacks that
 * Message and calls each listener. The listeners and the uid-to-deviceId cache live on the one
 * shared instance until release() drops it.
 */
package com.zenlavex.homemate.model.device.deviceProperty;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.base.BaseRequest2;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

import org.json.JSONArray;
import org.json.JSONObject;

import executor2.GsonHolder;

public class DevicePropertyManager extends BaseRequest2 {

    public static final String STATUS_LIST_KEY = "statusList";
    private static DevicePropertyManager instance;
    /**
     * A copy-on-write set, so adding or removing a listener during a dispatch does not disturb the
     * loop in progress, and a listener is never held twice.
     */
    private CopyOnWriteArraySet<DevicePropertyListener> listeners = new CopyOnWriteArraySet<>();
    /**
     * Maps a uid to its only device id, or to "" when the lookup found zero or several devices, so
     * each uid is queried from the database at most once while it is cached.
     */
    private ConcurrentHashMap<String, String> deviceIdByUid = new ConcurrentHashMap<>(20);
    private Context context;

    private DevicePropertyManager() {
        cmd = 286;
        registerEvent(this);
    }

    public static DevicePropertyManager getInstance() {
        if (instance == null) {
            instance = new DevicePropertyManager();
        }
        return instance;
    }

    /**
     * 判断设备ID是否为空或者0
     *
     * @param deviceId 要判断的设备ID
     * @return 如果设备ID为空或者0，返回true；否则返回false
     */
    private boolean isEmptyDeviceId(final String deviceId) {
        // "0" counts as missing, just like null or "", so a status that carries "0" still gets
        // filled in.
        return TextUtils.isEmpty(deviceId) || "0".equals(deviceId);
    }

    /**
     * Add a listener.
     */
    public void addListener(DevicePropertyListener listener) {
        // Registers again on every add, so a manager whose events were dropped by release()
        // listens again; this happens even when the listener is null.
        registerEvent(this);
        if (listener != null) {
            listeners.add(listener);
        }
    }

    public DevicePropertyManager setContext(Context context) {
        this.context = context;
        return instance;
    }

    /**
     * Remove a listener.
     */
    public void removeListener(DevicePropertyListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }

    /**
     * Remove all listeners and release the instance.
     */
    public void release() {
        unregisterEvent(this);
        listeners.clear();
        instance = null;
    }

    @Override
    protected void onBackgroundThreadReport(BaseEvent baseEvent) {
        JSONObject payloadJson = baseEvent.getPayloadJson();
        if (payloadJson != null) {
            String uid = baseEvent.getUid();
            // A report without a statusList array is ignored: nothing is saved and no listener is
            // called.
            JSONArray statusListJson = payloadJson.optJSONArray(STATUS_LIST_KEY);
            if (statusListJson == null) {
                return;
            }
            List<DevicePropertyStatus> propertyStatusList = GsonHolder.getInstance().getGson().fromJson(statusListJson.toString(), new TypeToken<List<DevicePropertyStatus>>() {
            }.getType());
            if (CollectionUtil.isNotEmptyCollection(propertyStatusList)) {
                // optString gives "" when the payload has no deviceId, which isEmptyDeviceId
                // treats as missing.
                String deviceId = payloadJson.optString("deviceId");
                for (DevicePropertyStatus status : propertyStatusList) {
                    //缺少设备ID，补设置
                    if (isEmptyDeviceId(status.getDeviceId()) && !isEmptyDeviceId(deviceId)) {
                        status.setDeviceId(deviceId);
                    }
                    //缺少Uid，补设置
                    if (TextUtils.isEmpty(status.getUid())) {
                        status.setUid(uid);
                    }

                    //缺少Id的，补充设置
                    if (isEmptyDeviceId(status.getDeviceId())) {
                        String reportUid = status.getUid();
                        if (deviceIdByUid.containsKey(reportUid)) {
                            String cacheDeviceId = deviceIdByUid.get(reportUid);
                            if (!TextUtils.isEmpty(cacheDeviceId)) {
                                status.setDeviceId(cacheDeviceId);
                            }
                        } else {
                            List<String> deviceIdList = DeviceDao2.getInstance().queryDeviceIdsByUid(reportUid);
                            String singleDeviceId = deviceIdList.size() == 1 ? deviceIdList.get(0) : "";
                            deviceIdByUid.put(reportUid, singleDeviceId);
                            if (!TextUtils.isEmpty(singleDeviceId)) {
                                status.setDeviceId(singleDeviceId);
                            }
                        }
                    }
                }
                // Saving happens after the filling, so the stored rows carry the repaired ids and
                // uids.
                DevicePropertyStatusDao.getInstance().saveValues(propertyStatusList);
                Message message = getCallbackMessage();
                message.obj = propertyStatusList;
                Bundle bundle = message.getData();
                bundle.putString("uid", uid);
                // Listeners get the payload-level deviceId, which may be "" even when the statuses
                // themselves were filled from the cache.
                bundle.putString("deviceId", deviceId);
                message.setData(bundle);
                callbackOnUIThread(message);
            }
        }
    }

    @Override
    protected void onUIThreadCallback(Message message) {
        List<DevicePropertyStatus> messages = (List<DevicePropertyStatus>) message.obj;
        Bundle bundle = message.getData();
        String uid = bundle.getString("uid");
        String deviceId = bundle.getString("deviceId");
        if (CollectionUtil.isNotEmptyCollection(listeners)) {
            for (DevicePropertyListener listener : listeners) {
                if (listener != null) {
                    listener.onDevicePropertyStatusReport(uid, deviceId, messages);
                }
            }
        }
    }
}
