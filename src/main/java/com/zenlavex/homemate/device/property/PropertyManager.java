/*
 * Turns device status reports, given as JSON, into stored rows and app events, and also holds
 * reports from other uids for a delayed batch. handlePropertyReport resolves the device, records
 * report times, and writes distribution-box fields, property rows and a device status. It then may
 * post events through EventBus. cacheProperty keeps the latest report per uid and device and
 * restarts a 3-second timer. When the timer fires, every cached report is handled on a pool thread
 * with saving on and no events. setAllowedUids and clear set the uid filter that isUidAllowed
 * reads, and clear also empties the cache.
 */
package com.zenlavex.homemate.device.property;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.NonNull;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.ble.record.BleLockStatusChecker;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.DistributionBoxDao;
import com.zenlavex.homemate.data.om.PropertyRegistry;
import com.zenlavex.homemate.event.EmptyEvent;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.event.PropertyReportEvent;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.DeviceStatusPrefs;
import com.zenlavex.homemate.sharedPreferences.SmartLockCache;
import com.zenlavex.homemate.sharedPreferences.OnlineCache;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DateTimeUtil;

import de.greenrobot.event.EventBus;

import org.jetbrains.annotations.NotNull;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import executor2.GsonHolder;
import executor2.ThreadPoolManager;

import org.json.JSONException;
import org.json.JSONObject;

public class PropertyManager {
    /**
     * Built eagerly when the class loads, so getInstance needs no locking.
     */
    private static PropertyManager instance = new PropertyManager();
    private static final int MSG_FLUSH_CACHE = 1;
    private static final int FLUSH_DELAY_MILLIS = 3000;
    private String uid;
    /**
     * A copy-on-write list lets isUidAllowed read while setAllowedUids replaces the contents.
     */
    private List<String> allowedUids = new CopyOnWriteArrayList<>();
    /**
     * Keyed by uid + "_" + deviceId, so a newer report for the same device replaces the older one
     * before the flush.
     */
    private Map<String, JSONObject> cache = new ConcurrentHashMap<>();
    /**
     * These are matched as substrings of each property key, so a key like "onoffState" also counts
     * as known and stops the device being treated as a track device.
     */
    private String[] propertyKeys = new String[]{
            "thermostat",
            "onoff",
            "brightness",
            "temperature",
            "colorTemp",
            "color",
            "lightTopic",
            "humidity",
            "topic",
            "screenColorTopic",
            "curtain",
            "combinedDevice",
            "doorLock",
            "batteryManager",
            "battery",
            "fanControl",
            "extensionCtrl",
            "key_configs"
    };

    // 延时批量处理缓存的属性报告
    private Handler handler = new Handler(Looper.getMainLooper()) {

        // The handler runs on the main looper, but the flush work is sent to a pool thread so the
        // database writes stay off the UI thread.
        @Override
        public void handleMessage(@NonNull @NotNull Message msg) {
            super.handleMessage(msg);
            if (msg.what == MSG_FLUSH_CACHE) {
                ThreadPoolManager.getInstance().submitPool4(new Runnable() {
                    @Override
                    public void run() {
                        Iterator<Map.Entry<String, JSONObject>> iterator = cache.entrySet().iterator();
                        while (iterator.hasNext()) {
                            Map.Entry<String, JSONObject> entry = iterator.next();
                            JSONObject jsonObject = entry.getValue();
                            // A missing serial becomes -1; the flag arguments below mean rows are
                            // saved and no events are posted for cached reports.
                            long serial = jsonObject.optLong("serial", -1L);
                            String uid = jsonObject.optString("uid");
                            String deviceId = jsonObject.optString("deviceId");
                            MyLogger.kLog().d("处理缓存的属性报告：" + jsonObject);
                            handlePropertyReport(0, serial, jsonObject, uid, deviceId, false, false, true);
                            // The two-argument remove deletes the entry only if it still holds
                            // this object, so a report cached during the flush survives for the
                            // next one.
                            cache.remove(entry.getKey(), jsonObject);
                        }
                    }
                });
            }
        }
    };

    private PropertyManager() {

    }

    public static PropertyManager getInstance() {
        return instance;
    }

    private boolean shouldCreateVirtualDevice(String deviceId, Device device) {
        // A placeholder device is used only when no stored device matches, the user is not the
        // family admin, and the device id belongs to a group.
        return device == null && !FamilyHelper.isCurrentUserAdmin() && GroupMemberDao.getInstance().isDeviceGrouped(deviceId);
    }

    public void cacheProperty(String uid, String deviceId, JSONObject statusReportJson) {
        // The size is checked before the put, so the cache can hold 501 entries; on the next call
        // all of them are dropped and only the new report is kept.
        int size = cache.size();
        if (size > 500) {
            cache.clear();
            MyLogger.kLog().w("其他家庭设备数据变化，已缓存" + size + "个设备状态，超过缓存最大值，清除缓存");
        }
        MyLogger.kLog().d("其他家庭设备状态变化，延时刷新。当前缓存数量：" + size + "，uid=" + uid + ",deviceId=" + deviceId);
        cache.put(uid + "_" + deviceId, statusReportJson);
        // Removing the pending message first turns this into a debounce: a burst of reports causes
        // one flush, 3000 ms after the last call.
        handler.removeMessages(MSG_FLUSH_CACHE);
        handler.sendEmptyMessageDelayed(MSG_FLUSH_CACHE, FLUSH_DELAY_MILLIS);
    }

    public boolean isUidAllowed(String uid) {
        // With no uid set, every uid passes; once a uid is set, only listed uids pass, and an
        // empty list rejects all of them.
        if (this.uid != null && allowedUids != null && !allowedUids.contains(uid)) {
            return false;
        }
        return true;
    }

    public void handlePropertyReport(int result, long serial, JSONObject statusReportJson, String uid, String deviceId, boolean reSendNotCloseLightCount, boolean isOtherReport, boolean saveProperty) {
        MyLogger.ylog().i("propertyReport: " + result + "," + statusReportJson);
        boolean isTrackDevice = false;
        Device device = null;
        // A deviceId of "0" stands for the uid itself, so the first device in that uid's sorted
        // list takes its place; if the uid has none, the device stays null.
        if ("0".equals(deviceId)) {
            List<Device> devices = DeviceDao2.getInstance().queryDevicesSorted(uid);
            if (CollectionUtil.isNotEmpty(devices)) {
                device = devices.get(0);
                deviceId = device.getDeviceId();
                devices.clear();
            }
        } else {
            device = DeviceDao2.getInstance().findByDeviceId(deviceId);
            deviceId = device != null ? device.getDeviceId() : deviceId;
        }

        if (shouldCreateVirtualDevice(deviceId, device)) {
            device = new Device();
            device.setDeviceId(deviceId);
            device.setDeviceType(38);
            device.setUid(uid);
        }

        long updateTime;
        if (!statusReportJson.isNull("updateTimeSec")) {
            // Seconds win over the text time and are scaled to milliseconds; for example, 12
            // becomes 12000. When neither field is present, the time is 0 and no report time is
            // stored.
            updateTime = statusReportJson.optLong("updateTimeSec") * 1000L;
        } else if (!statusReportJson.isNull("updateTime")) {
            updateTime = DateTimeUtil.parseDateTime(statusReportJson.optString("updateTime"));
        } else {
            updateTime = 0;
        }
        if (updateTime > 0) {
            DeviceStatusPrefs.setReportTime(uid, deviceId, updateTime);
        }
        // The phone's receive time is recorded for every report, even when no device is found.
        DeviceStatusPrefs.setReportPhoneTime(uid, deviceId, System.currentTimeMillis());

        if (device != null) {
            int statusType = statusReportJson.optInt("statusType");
            int value1 = statusReportJson.optInt("value1");
            int value2 = statusReportJson.optInt("value2");
            int value3 = statusReportJson.optInt("value3");
            int alarmType = !statusReportJson.isNull("alarmType") ? statusReportJson.optInt("alarmType") : 0;
            PayloadData payload = null;
            // Types 64 and 104 only update distribution-box fields, chosen by value1, with value2
            // as the new value. They post an empty event and return early, so no property rows,
            // status row or report events are produced.
            if (statusType == 64 || statusType == 104) {

                if (value1 == 4178) {
                    DistributionBoxDao.getInstance().updateDeviceField(deviceId, "currentOverload", value2);
                } else if (value1 == 4179) {
                    DistributionBoxDao.getInstance().updateDeviceField(deviceId, "voltageOverload", value2);
                } else if (value1 == 16) {
                    DistributionBoxDao.getInstance().updateAlarmMask(deviceId, value2, updateTime);
                }

                if (statusType == 104) {
                    if (value1 == 4161) {
                        DistributionBoxDao.getInstance().updateDeviceField(deviceId, "mainsCurrent", value2);
                    } else if (value1 == 4162) {
                        DistributionBoxDao.getInstance().updateDeviceField(deviceId, "power", value2);
                    } else if (value1 == 0) {
                        DistributionBoxDao.getInstance().updateDeviceField(deviceId, "mainsVoltage", value2);
                    } else if (value1 == 4188) {
                        DistributionBoxDao.getInstance().updateDeviceField(deviceId, "AlarmMask_16bit", value2);
                    }
                }

                EventBus.getDefault().post(new EmptyEvent());
                return;
            }
            int value4 = !statusReportJson.isNull("value4") ? statusReportJson.optInt("value4") : 0;
            // The payload is parsed from its string form into PayloadData, falling back to an
            // empty object, and the raw JSON is attached as well. The top-level time is copied
            // only for payload type 4.
            if (!statusReportJson.isNull("payload")) {
                payload = GsonHolder.getInstance().getGson().fromJson(statusReportJson.optString("payload"), PayloadData.class);
                if (payload == null) {
                    payload = new PayloadData();
                }
                payload.setPayloadJSON(statusReportJson.optJSONObject("payload"));
                MyLogger.ylog().i("propertyReport: time -> " + statusReportJson.isNull("time"));
                if (payload.getType() == 4
                        && !statusReportJson.isNull("time")) {
                    MyLogger.ylog().i("propertyReport: time -> " + statusReportJson.optInt("time"));
                    payload.setTime(statusReportJson.optInt("time"));
                }
            } else if (!statusReportJson.isNull("properties")) {
                // When there is no payload, the properties object is wrapped as the payload so
                // listeners still get it.
                payload = new PayloadData();
                payload.setPayloadJSON(statusReportJson.optJSONObject("properties"));
            }

            if (!statusReportJson.isNull("properties")) {
                try {
                    // The device starts as a track device unless the product check excludes it.
                    // Any property key containing a known key clears the flag, and the flag later
                    // decides the online value passed to the status upsert.
                    isTrackDevice = !ProductManager.getInstance().isType300Sub411Or510(device);
                    JSONObject propertiesJsonObject = new JSONObject(statusReportJson.optString("properties"));
                    Iterator<String> iterator = propertiesJsonObject.keys();
                    List<DevicePropertyStatus> devicePropertyStatusList = new ArrayList<>();
                    long createTimeSec = statusReportJson.optLong("createTimeSec");
                    int delFlag = statusReportJson.optInt("delFlag");

                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        for (String propertyKey : this.propertyKeys) {
                            // 包含已知属性key，则不作为跟踪设备处理
                            if (key.contains(propertyKey)) {
                                isTrackDevice = false;
                                break;
                            }
                        }
                        // Every value is stored as text; each key becomes one row with the
                        // report's create time, update time and delete flag.
                        Object value = propertiesJsonObject.getString(key);
                        DevicePropertyStatus devicePropertyStatus = new DevicePropertyStatus();
                        devicePropertyStatus.setProperty(key);
                        devicePropertyStatus.setValue(value + "");
                        devicePropertyStatus.setUid(uid);
                        devicePropertyStatus.setDeviceId(deviceId);
                        devicePropertyStatus.setCreateTime(createTimeSec);
                        devicePropertyStatus.setUpdateTime(updateTime);
                        devicePropertyStatus.setDelFlag(delFlag);
                        devicePropertyStatusList.add(devicePropertyStatus);
                        // The auto-lock time is also copied to the lock cache, but only when it is
                        // positive.
                        if (PropertyRegistry.AUTO_LOCK_TIME.getKey().equals(key)) {
                            int delayTime = Integer.parseInt(value.toString());
                            if (delayTime > 0) {
                                MyLogger.ylog().i("propertyReport: 保存自动闭锁时长->" + delayTime);
                                SmartLockCache.getInstance().saveAutoCloseDelayTime(delayTime, deviceId);
                            }
                        }
                    }
                    // The rows are built either way, but they are written only when saving is on.
                    if (saveProperty) {
                        DevicePropertyStatusDao.getInstance().batchInsert(devicePropertyStatusList, true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            DeviceStatus deviceStatus = null;
            // && binds tighter than ||, so this branch covers type 107 on a 107-family device, or
            // type 300 on a sub-400 or T5 device. With a payload it only reads the latest stored
            // status; otherwise it upserts the values as online.
            if (statusType == 107 && ProductManager.isType107OrSub(device) || statusType == 300 && (ProductManager.getInstance().isSub400ById(deviceId)
                    || ProductManager.getInstance().isT5ById(deviceId))) {
                if (payload != null) {
                    deviceStatus = DeviceStatusDao.getInstance().findLatestByDevice(device);
                } else {
                    deviceStatus = DeviceStatusDao.getInstance().updateOrInsertStatus(uid, device, value1, value2, value3, value4, alarmType, 1, updateTime);
                }
                BleLockStatusChecker.getInstance().checkLockStatus(FamilyHelper.getCurrentFamilyId(), device);
            } else if (ProductManager.isType19999012Sub3(device)) {
                MyLogger.kLog().i("=========PropertyManager " + device.getDeviceName());
                deviceStatus = DeviceStatusDao.getInstance().insertOrUpdateStatus(uid, device, value1, value2, value3, value4, alarmType, updateTime);
            } else {
                // Track devices pass -1 instead of 1 as the online value.
                deviceStatus = DeviceStatusDao.getInstance().updateOrInsertStatus(uid, device, value1, value2, value3, value4 , alarmType, isTrackDevice ? -1 : 1, updateTime);
            }

            // If the DAO returns nothing, an in-memory status marked online is built so the event
            // below always has one.
            if (deviceStatus == null) {
                deviceStatus = new DeviceStatus();
                deviceStatus.setValue1(value1);
                deviceStatus.setValue2(value2);
                deviceStatus.setValue3(value3);
                deviceStatus.setValue4(value4);
                deviceStatus.setDeviceId(deviceId);
                deviceStatus.setUid(uid);
                deviceStatus.setOnline(1);
                deviceStatus.setAlarmType(alarmType);
            }
            // Parsed as (reSendNotCloseLightCount && set-3 type) || type-10-not-C7. In those cases
            // the active device count of the current family is attached; otherwise the count is
            // set to -1.
            if (reSendNotCloseLightCount && ProductManager.getInstance().isTypeSet3(device.getDeviceType()) || ProductManager.getInstance().isType10NotC7(device)) {
                int notCloseDeviceCount = DeviceDao2.getInstance().countActiveDevices(FamilyHelper.getCurrentFamilyId());
                device.setNotCloseLightCount(notCloseDeviceCount);
            } else {
                device.setNotCloseLightCount(-1);
            }

            // Only reports that ask for it post the property event, which uses code 42. A status
            // that was offline for a non-track device also marks the uid online and posts an
            // online report.
            if (isOtherReport) {
                EventBus.getDefault().post(new PropertyReportEvent(42, serial, result, uid, deviceId, statusType, device.getDeviceType(), device.getAppDeviceId(), value1, value2, value3, value4, alarmType, payload, device, deviceStatus));
                //状态回来，说明在线
                if (!deviceStatus.isOnline() && !isTrackDevice) {
                    MyLogger.kLog().d(deviceId + " is offline before,set it online now.");
                    OnlineCache.setOnline2(ViHomeApplication.getAppContext(), uid);
                    EventBus.getDefault().post(new OOReportEvent(uid, device.getDeviceId(), 1, serial, false));
                }
            }

        } else {
            MyLogger.commLog().w("Not found the device which deviceId is " + deviceId + ",uid is " + uid);
        }
    }

    /**
     * Resets the uid filter so isUidAllowed passes everything again, and drops reports that have
     * not yet been flushed.
     */
    public void clear() {
        uid = null;
        allowedUids.clear();
        cache.clear();
    }

    public void setAllowedUids(String uid, List<String> allowedUids) {
        this.uid = uid;
        // The given list is copied rather than kept; a null list leaves the filter empty, which
        // rejects every uid while a uid is set.
        this.allowedUids.clear();
        if (allowedUids != null) {
            this.allowedUids.addAll(allowedUids);
        }
    }
}
