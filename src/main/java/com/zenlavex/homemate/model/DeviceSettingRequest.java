/*
 * Sends device-parameter commands and handles their replies. Each public setter builds either one
 * DeviceSetting or a JSON array of settings. Both paths end in the seven-argument setDeviceParam,
 * which asks CmdManager for a Command and hands it to doRequestAsync. The reply arrives as a
 * DeviceSettingEvent on the main thread, and on result 0 the returned settings are written to
 * DeviceSettingDao before the optional EventDataListener is told. Send failures become the same
 * event type in onAsyncException, so success and error reach the listener through one handler.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.api.listener.EventDataListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.CmdManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.DeviceSettingEvent;
import com.zenlavex.homemate.sharedPreferences.BleKeyCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.CollectionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备参数请求。
 */
public class DeviceSettingRequest extends BaseRequest {

    private static final String TAG = DeviceSettingRequest.class.getSimpleName();

    private DeviceSetting deviceSettingMediaType;
    private DeviceSetting deviceSettingKeepTime;
    private DeviceSetting deviceSettingVolume;
    /**
     * Set once in the constructor and used for every command build and async request.
     */
    private Context mContext;

    public DeviceSettingRequest(Context context) {
        mContext = context;
    }

    /**
     * 设置T1等设备的userUpdateTime参数，设置成功后缓存该时间
     *
     * @param time 新的更新时间
     */
    public static void setT1UserUpdateTime(String deviceExtAddr, long time) {
        // A zero or negative time is rejected before any lookup, so no command is sent and nothing
        // is cached.
        if (time <= 0) {
            MyLogger.hlog().w("\u65f6\u95f4\u5c0f\u4e8e0\uff0c\u4e0d\u53d1\u547d\u4ee4\u8bbe\u7f6e\u65f6\u95f4:" + time);
            return;
        }
        DeviceDao deviceDao = DeviceDao.getInstance();
        // The device is found by matching deviceExtAddr against the extAddr column, and if nothing
        // matches the method does nothing.
        Device device = deviceDao.getDeviceByColumn("extAddr", deviceExtAddr);
        if (device != null) {
            MyLogger.hlog().i("\u66f4\u65b0T1\u8bbe\u5907\u8bbe\u7f6e\u8868userUpdateTime\u5230:" + time);
            Context mAppContext = ViHomeApplication.getContext();
            DeviceSettingRequest deviceSettingRequest = new DeviceSettingRequest(ViHomeApplication.getContext());
            // The time is cached under the device's Bluetooth address only after a successful
            // reply, so a failed send leaves the cached time unchanged.
            deviceSettingRequest.setEventDataListener(new EventDataListener() {
                @Override
                public void onResultReturn(BaseEvent event) {
                    if (event != null && event.isSuccess()) {
                        BleKeyCache.saveUpdateTime(device.getBlueExtAddr(), time);
                    }
                }
            });
            // The command carries the device's uid and deviceId rather than the extAddr passed in,
            // together with the cached current user name.
            deviceSettingRequest.setT1UserUpdateTime(device.getUid(), UserCache.getCurrentUserName(mAppContext), device.getDeviceId(), time);
        }
    }


    /**
     * Sends several integer parameters for one device in a single command. Each map entry becomes
     * one JSON object, so {"a":1,"b":2} gives two objects that share the same deviceId. A null or
     * empty map sends nothing.
     */
    public void setLockRecordSetting(String uid, String userName, String deviceId, Map<String, Integer> lockSetting) {
        if (CollectionUtils.isEmpty(lockSetting)) return;
        JSONArray jsonArray = new JSONArray();
        try {
            for (Map.Entry<String, Integer> entry : lockSetting.entrySet()) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("deviceId", deviceId);
                jsonObject.put("paramId", entry.getKey());
                jsonObject.put("paramType", DeviceSetting.ParmType.INT.ordinal());
                jsonObject.put("paramValue", entry.getValue());
                jsonArray.put(jsonObject);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The single-setting arguments are left blank (empty paramId and value, type 0) because
        // the values travel in the array.
        setDeviceParam(uid, userName, deviceId, "", 0, "", jsonArray);
    }

    /**
     * The value is sent as the given text but tagged with the INT type, like the keep-time and
     * volume setters below.
     */
    public void setDeviceSettingMediaType(String uid, String userName, String deviceId, String paramValue) {
        deviceSettingMediaType = new DeviceSetting();
        deviceSettingMediaType.setUid(uid);
        deviceSettingMediaType.setUserName(userName);
        deviceSettingMediaType.setDeviceId(deviceId);
        deviceSettingMediaType.setParamId("media_type");
        deviceSettingMediaType.setParamType(DeviceSetting.ParmType.INT.ordinal());
        deviceSettingMediaType.setParamValue(String.valueOf(paramValue));
        setDeviceParam(deviceSettingMediaType);
    }

    public void setDeviceSettingKeepTime(String uid, String userName, String deviceId, String paramValue) {
        deviceSettingKeepTime = new DeviceSetting();
        deviceSettingKeepTime.setUid(uid);
        deviceSettingKeepTime.setUserName(userName);
        deviceSettingKeepTime.setDeviceId(deviceId);
        deviceSettingKeepTime.setParamId("keep_time");
        deviceSettingKeepTime.setParamType(DeviceSetting.ParmType.INT.ordinal());
        deviceSettingKeepTime.setParamValue(String.valueOf(paramValue));
        setDeviceParam(deviceSettingKeepTime);
    }

    public void setDeviceSettingVolume(String uid, String userName, String deviceId, String paramValue) {
        deviceSettingVolume = new DeviceSetting();
        deviceSettingVolume.setUid(uid);
        deviceSettingVolume.setUserName(userName);
        deviceSettingVolume.setDeviceId(deviceId);
        deviceSettingVolume.setParamId("volume");
        deviceSettingVolume.setParamType(DeviceSetting.ParmType.INT.ordinal());
        deviceSettingVolume.setParamValue(String.valueOf(paramValue));
        setDeviceParam(deviceSettingVolume);
    }

    /**
     * The long time is sent as decimal text under paramId userUpdateTime, so 12345 becomes
     * "12345".
     */
    public void setT1UserUpdateTime(String uid, String userName, String deviceId, long time) {
        DeviceSetting deviceSettingMediaType = new DeviceSetting();
        deviceSettingMediaType.setUid(uid);
        deviceSettingMediaType.setUserName(userName);
        deviceSettingMediaType.setDeviceId(deviceId);
        deviceSettingMediaType.setParamId("userUpdateTime");
        deviceSettingMediaType.setParamType(DeviceSetting.ParmType.INT.ordinal());
        deviceSettingMediaType.setParamValue(String.valueOf(time));
        setDeviceParam(deviceSettingMediaType);
    }

    /**
     * Unpacks one DeviceSetting into the general form with a null params array, so only the
     * single-parameter fields carry data.
     */
    public void setDeviceParam(DeviceSetting deviceSetting) {
        setDeviceParam(deviceSetting.getUid(), deviceSetting.getUserName(), deviceSetting.getDeviceId(),
                deviceSetting.getParamId(), deviceSetting.getParamType(), deviceSetting.getParamValue(), null);
    }

    /**
     * All setters end here; the reply is later matched by serial in onEventMainThread.
     */
    public void setDeviceParam(String uid, String userName, String deviceId, String paramId, int paramType, String paramValue, JSONArray params) {
        Command command = CmdManager.setDeviceParams(mContext, userName, uid, deviceId, paramId, paramType, paramValue, params);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 处理设置设备参数的回调。
     *
     * @param event
     */
    public final void onEventMainThread(DeviceSettingEvent event) {
        long reSerial = event.getSerial();
        // Handles an event only when needProcess accepts its serial and the command code is 185;
        // anything else is only logged.
        if (needProcess(reSerial) && event.getCmd() == 185) {
            // Unregisters before checking isUpdateData, so this object stops receiving events
            // after the first matching one.
            unregisterEvent(this);
            // When isUpdateData returns true, the event is dropped without stopping the request,
            // writing to the database or calling the listener.
            if (!isUpdateData(reSerial, event.getResult())) {
                stopRequest(reSerial);
                int result = event.getResult();
                if (result == 0) {
                    //有多条设置时整体更新，否则只更新单条设置
                    if (!CollectionUtils.isEmpty(event.getDeviceSettings())) {
                        DeviceSettingDao.getInstance().insertBoList(event.getDeviceSettings());
                    } else {
                        DeviceSetting setting = event.getDeviceSetting();
                        List<DeviceSetting> settings = new ArrayList<>();
                        settings.add(setting);
                        DeviceSettingDao.getInstance().insertBoList(settings);
                    }
                }
                // Called for every handled result, failures included, and after any database
                // write.
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // Turns a send failure into a DeviceSettingEvent with the same command code and serial, so
        // onEventMainThread reports errorCode as the result.
        EventBus.getDefault().post(new DeviceSettingEvent(185, serial, errorCode));
    }

}
