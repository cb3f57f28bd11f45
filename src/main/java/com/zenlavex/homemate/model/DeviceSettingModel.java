/*
 * Sends device parameter settings to the server and stores the confirmed values locally. Each
 * setter builds either a single DeviceSetting, which goes through sendDeviceSetting, or a
 * JSONArray of parameter objects. Both kinds end in sendRequest, which builds the command, keeps
 * the expected settings in pendingSettings under the command's serial and starts the asynchronous
 * request. When a DeviceSettingEvent with cmd 185 arrives for a serial this model handles,
 * onEventMainThread removes the pending entry and chooses which settings to save. It inserts them
 * through DeviceSettingDao on result 0 and then notifies the listener, and stopProcessResult
 * clears every pending entry.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonObject;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.core.ServerRequestBuilder;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.DeviceSettingEvent;
import com.zenlavex.homemate.sharedPreferences.BleKeyPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.StringUtil2;

import app.callback.ResultListener;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceSettingModel extends BaseRequest2 {
    private final static String TAG = "n0";
    private Context context;

    /**
     * key:serial;
     * value:发送的设置参数;
     */
    private Map<Long, List<DeviceSetting>> pendingSettings = new HashMap<>();
    /**
     * Each of these three fields holds the last setting built by setKeepTime, setMediaType or
     * setVolume respectively, and each call replaces it.
     */
    private DeviceSetting keepTimeSetting;
    private DeviceSetting mediaSetting;
    private DeviceSetting volumeSetting;

    /**
     * The context is kept for building commands and for doRequestAsync; nothing is sent until a
     * setter is called.
     */
    public DeviceSettingModel(Context context) {
        this.context = context;
    }

    /**
     * T1设备的userUpdateTime参数设置
     *
     * @param uid        uid
     * @param updateTime 时间
     */
    public static void updateUserUpdateTime(final String uid, final long updateTime) {
        // Zero or negative times are rejected before any lookup; for example, updateTime 0 only
        // logs a warning and sends nothing.
        if (updateTime <= 0) {
            MyLogger.hlog().w("时间小于0，不发命令设置时间:" + updateTime);
            return;
        }

        // The device is found by matching the given uid against the extAddr column; if nothing
        // matches, nothing is sent.
        final Device device = DeviceDao2.getInstance().findLatestByColumn("extAddr", uid);
        if (device != null) {
            MyLogger.hlog().i("更新T1设备设置表userUpdateTime到:" + updateTime);
            // The application context is used both for the model and for reading the last login
            // user name that is sent with the command.
            final Context context = ViHomeApplication.getContext();
            // A fresh model is created on each call, so its listener and pending map are not
            // shared with any other caller.
            DeviceSettingModel model = new DeviceSettingModel(ViHomeApplication.getContext());
            model.setEventDataListener(new ResultListener() {
                @Override
                public void onResultReturn(BaseEvent baseEvent) {
                    if (baseEvent != null && baseEvent.isSuccess()) {
                        // The time is saved to the preferences, keyed by the device's blueExtAddr,
                        // only after a successful reply, so a failed send leaves the stored time
                        // unchanged.
                        BleKeyPrefs.saveUpdateTime(device.getBlueExtAddr(), updateTime);
                    }
                }
            });
            // The request uses the found device's own uid and deviceId rather than the uid
            // argument, which served only for the lookup.
            model.setUserUpdateTime(device.getUid(), UserAccountPreferences.getLastLoginUserName(context), device.getDeviceId(), updateTime);
        }
    }

    /**
     * Shared builder for integer parameters; it fills the same fields that the per-parameter
     * setters below set by hand.
     */
    private void sendIntSetting(String uid, String deviceId, String userName, String paramId, String paramValue, boolean onlyToServer) {
        DeviceSetting deviceSetting = new DeviceSetting();
        deviceSetting.setUid(uid);
        deviceSetting.setDeviceId(deviceId);
        deviceSetting.setUserName(userName);
        deviceSetting.setParamId(paramId);
        deviceSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
        deviceSetting.setParamValue(paramValue);
        deviceSetting.setOnlyToServer(onlyToServer);
        sendDeviceSetting(deviceSetting);
    }

    /**
     * This setting is sent as a one-element JSON array, so sendRequest takes its pending list from
     * the array and leaves the scalar paramId, type and value empty.
     */
    public void setContinuousDialogue(String uid, String userName, String deviceId, int paramValue) {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("uid", uid);
            paramJson.put("deviceId", deviceId);
            paramJson.put("paramId", "continuous_dialogue");
            // The type is the ordinal of ParmType.INT and the value is decimal text, as in the
            // single-setting setters.
            paramJson.put("paramType", DeviceSetting.ParmType.INT.ordinal());
            paramJson.put("paramValue", String.valueOf(paramValue));
            jsonArray.put(paramJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(uid, userName, deviceId, "", 0, "", false, jsonArray, false);
    }

    public void setPanelType(String uid, String userName, String deviceId, int paramValue) {
        DeviceSetting deviceSetting = new DeviceSetting();
        deviceSetting.setUid(uid);
        deviceSetting.setUserName(userName);
        deviceSetting.setDeviceId(deviceId);
        deviceSetting.setParamId("panel_type");
        deviceSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
        deviceSetting.setParamValue(String.valueOf(paramValue));
        deviceSetting.setOnlyToServer(false);
        sendDeviceSetting(deviceSetting);
    }

    /**
     * Unpacks a single setting into sendRequest with no array, so the pending entry is rebuilt
     * from these scalar fields.
     */
    public void sendDeviceSetting(DeviceSetting deviceSetting) {
        sendRequest(deviceSetting.getUid(), deviceSetting.getUserName(), deviceSetting.getDeviceId(),
                deviceSetting.getParamId(), deviceSetting.getParamType(), deviceSetting.getParamValue(),
                deviceSetting.isOnlyToServer(), null, deviceSetting.isOnlyToDevice());
    }

    //设置多个参数
    public void sendRequest(String uid, String userName, String deviceId,
                            String paramId, int paramType, String paramValue,
                            boolean onlyToServer, JSONArray array, boolean onlyToDevice) {
        // The last argument is the current time in whole seconds; for example, 1,700,000,000,123
        // ms becomes 1,700,000,000.
        Command command = ServerRequestBuilder.setDeviceParam(context, userName, uid, deviceId,
                paramId, paramType, paramValue, onlyToServer, array, onlyToDevice,
                (int) (System.currentTimeMillis() / 1000));
        // With an array, the pending settings are parsed from its JSON text; without one, a single
        // setting is built from the scalar arguments.
        if (array != null) {
            List<DeviceSetting> deviceSettings = JsonParser2.getInstance().fromJsonList(array.toString(), DeviceSetting[].class);
            pendingSettings.put(command.getSerial(), deviceSettings);
            // Entries that lack a uid, such as those from setParams, get the call's uid. The list
            // is changed in place, so the copy already stored under the serial sees the change.
            if (!TextUtils.isEmpty(uid)) {
                for (DeviceSetting deviceSetting : deviceSettings) {
                    if (TextUtils.isEmpty(deviceSetting.getUid())) {
                        deviceSetting.setUid(uid);
                    }
                }
            }
        } else {
            // This pending copy carries only uid, deviceId, paramId, type and value; userName and
            // the onlyToServer and onlyToDevice flags are not recorded.
            List<DeviceSetting> deviceSettings = new ArrayList<>();
            DeviceSetting deviceSetting = new DeviceSetting();
            deviceSetting.setUid(uid);
            deviceSetting.setDeviceId(deviceId);
            deviceSetting.setParamValue(paramValue);
            deviceSetting.setParamId(paramId);
            deviceSetting.setParamType(paramType);
            deviceSettings.add(deviceSetting);
            pendingSettings.put(command.getSerial(), deviceSettings);
        }
        // The log prints the whole pending map, including the entries of other requests still
        // waiting for replies.
        MyLogger.kLog().d("设置的参数：" + pendingSettings);
        // The pending entry is stored before the send, so the reply handler can find it by serial.
        doRequestAsync(context, this, command);
    }

    /**
     * 设置保留时长
     *
     * @param uid       uid
     * @param userName  userName
     * @param deviceId  deviceId
     * @param paramType keep time
     */
    public void setKeepTime(String uid, String userName, String deviceId, String paramType) {
        // Although named paramType, the argument is used as the keep_time value.
        keepTimeSetting = new DeviceSetting();
        keepTimeSetting.setUid(uid);
        keepTimeSetting.setUserName(userName);
        keepTimeSetting.setDeviceId(deviceId);
        keepTimeSetting.setParamId("keep_time");
        keepTimeSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
        keepTimeSetting.setParamValue(String.valueOf(paramType));
        sendDeviceSetting(keepTimeSetting);
    }

    /**
     * 设置播放模式
     *
     * @param uid       uid
     * @param userName  userName
     * @param deviceId  deviceId
     * @param paramType media type
     */
    public void setMediaType(String uid, String userName, String deviceId, String paramType) {
        mediaSetting = new DeviceSetting();
        mediaSetting.setUid(uid);
        mediaSetting.setUserName(userName);
        mediaSetting.setDeviceId(deviceId);
        mediaSetting.setParamId("media_type");
        mediaSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
        mediaSetting.setParamValue(String.valueOf(paramType));
        sendDeviceSetting(mediaSetting);
    }

    /**
     * 设置音量
     *
     * @param uid        uid
     * @param userName   userName
     * @param deviceId   deviceId
     * @param paramValue 音量
     */
    public void setVolume(String uid, String userName, String deviceId, String paramValue) {
        // The setting is kept in volumeSetting after sending, and paramValue is already a string,
        // so it passes through unchanged.
        volumeSetting = new DeviceSetting();
        volumeSetting.setUid(uid);
        volumeSetting.setUserName(userName);
        volumeSetting.setDeviceId(deviceId);
        volumeSetting.setParamId("volume");
        volumeSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
        volumeSetting.setParamValue(String.valueOf(paramValue));
        sendDeviceSetting(volumeSetting);
    }

    /**
     * 设置滤芯寿命
     */
    public void setFilterLifetime(String uid, String deviceId, String userName, int paramValue, boolean onlyToServer) {
        DeviceSetting deviceSetting = new DeviceSetting();
        deviceSetting.setUid(uid);
        deviceSetting.setDeviceId(deviceId);
        deviceSetting.setUserName(userName);
        deviceSetting.setParamId("filter_lifetime");
        deviceSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
        deviceSetting.setParamValue(String.valueOf(paramValue));
        deviceSetting.setOnlyToServer(onlyToServer);
        sendDeviceSetting(deviceSetting);
    }

    /**
     * 设置首页隐藏
     */
    public void setHomepageHidden(String uid, String deviceId, String userName, int paramValue, boolean onlyToServer) {
        // Uses sendIntSetting, so it sends the same fields as hand-built setters such as
        // setFilterLifetime.
        sendIntSetting(uid, deviceId, userName, "homepage_hidden", String.valueOf(paramValue), onlyToServer);
    }

    /**
     * 设置指示灯状态
     */
    public void setIndicatorLight(String uid, String deviceId, String userName, int paramValue, boolean onlyToServer) {
        DeviceSetting deviceSetting = new DeviceSetting();
        deviceSetting.setUid(uid);
        deviceSetting.setDeviceId(deviceId);
        deviceSetting.setUserName(userName);
        deviceSetting.setParamId("indicator_light");
        deviceSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
        deviceSetting.setParamValue(String.valueOf(paramValue));
        deviceSetting.setOnlyToServer(onlyToServer);
        sendDeviceSetting(deviceSetting);
    }

    /**
     * 设置当前模式
     */
    public void setUserScene(String uid, String deviceId, String userName, int paramValue, boolean onlyToServer) {
        DeviceSetting deviceSetting = new DeviceSetting();
        deviceSetting.setUid(uid);
        deviceSetting.setDeviceId(deviceId);
        deviceSetting.setUserName(userName);
        deviceSetting.setParamId("user_scene");
        deviceSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
        deviceSetting.setParamValue(String.valueOf(paramValue));
        deviceSetting.setOnlyToServer(onlyToServer);
        sendDeviceSetting(deviceSetting);
    }

    /**
     * 设置多个参数
     */
    public void setParams(String uid, String userName, String deviceId, Map<String, Integer> params) {
        // A null or empty map sends nothing. Otherwise each entry becomes one integer parameter of
        // the same device, all in a single request.
        if(!CollectionUtils.isEmptyMap(params)){
            JSONArray array = new JSONArray();
            try {
                for(Map.Entry<String, Integer> entry : params.entrySet()){
                    JSONObject object = new JSONObject();
                    object.put("deviceId", deviceId);
                    object.put("paramId", entry.getKey());
                    object.put("paramType", DeviceSetting.ParmType.INT.ordinal());
                    // The value goes in as a number, not as a string as in the other array
                    // builders.
                    object.put("paramValue", entry.getValue());
                    array.put(object);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The scalar paramId, type and value are empty because the array carries the
            // parameters.
            sendRequest(uid, userName, deviceId, "", 0, "", false, array, false);
        }
    }

    /**
     * 设置报警延迟时间
     */
    public void setAlarmDelayTime(String uid, String deviceId, String userName, int paramValue, boolean onlyToServer) {
        DeviceSetting deviceSetting = new DeviceSetting();
        deviceSetting.setUid(uid);
        deviceSetting.setDeviceId(deviceId);
        deviceSetting.setUserName(userName);
        deviceSetting.setParamId("alarm_delay_time");
        deviceSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
        deviceSetting.setParamValue(String.valueOf(paramValue));
        deviceSetting.setOnlyToServer(onlyToServer);
        sendDeviceSetting(deviceSetting);
    }

    /**
     * 设置信号增强
     */
    public void setSignalEnhancement(String uid, String deviceId, String userName, boolean paramValue, boolean onlyToServer) {
        DeviceSetting deviceSetting = new DeviceSetting();
        deviceSetting.setUid(uid);
        deviceSetting.setDeviceId(deviceId);
        deviceSetting.setUserName(userName);
        deviceSetting.setParamId("signal_enhancement");
        // The boolean is sent as the text "true" or "false", with the BOOL parameter type.
        deviceSetting.setParamType(DeviceSetting.ParmType.BOOL.ordinal());
        deviceSetting.setParamValue(String.valueOf(paramValue));
        deviceSetting.setOnlyToServer(onlyToServer);
        sendDeviceSetting(deviceSetting);
    }

    /**
     * 设置T1设备的userUpdateTime
     */
    public void setUserUpdateTime(String uid, String userName, String deviceId, long paramValue) {
        // No onlyToServer flag is set here, so the DeviceSetting's default is sent. The value is
        // the time as decimal text, for example 1700000000.
        DeviceSetting deviceSetting = new DeviceSetting();
        deviceSetting.setUid(uid);
        deviceSetting.setUserName(userName);
        deviceSetting.setDeviceId(deviceId);
        deviceSetting.setParamId("userUpdateTime");
        deviceSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
        deviceSetting.setParamValue(String.valueOf(paramValue));
        sendDeviceSetting(deviceSetting);
    }

    /**
     * 设置唤醒
     */
    public void setWakeup(String uid, String userName, String deviceId, String paramValue) {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("uid", uid);
            paramJson.put("deviceId", deviceId);
            paramJson.put("paramId", "wakeup");
            // wakeup is sent with TEXT type and with the string value exactly as given.
            paramJson.put("paramType", DeviceSetting.ParmType.TEXT.ordinal());
            paramJson.put("paramValue", paramValue);
            jsonArray.put(paramJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(uid, userName, deviceId, "", 0, "", false, jsonArray, false);
    }

    /**
     * 设置近场唤醒
     */
    public void setWakeupNearby(String uid, String userName, String deviceId, int paramValue) {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("uid", uid);
            paramJson.put("deviceId", deviceId);
            paramJson.put("paramId", "wakeup_nearby");
            paramJson.put("paramType", DeviceSetting.ParmType.INT.ordinal());
            // The int is sent as decimal text with INT type; for example, 1 becomes "1".
            paramJson.put("paramValue", String.valueOf(paramValue));
            jsonArray.put(paramJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendRequest(uid, userName, deviceId, "", 0, "", false, jsonArray, false);
    }

    /**
     * <p>Title: setZeroColdWater</p>
     * <p>Description: 设置零冷水</p>
     *
     * @param uid        uid
     * @param userName   userName
     * @param paramValue 参数
     * @param onlyToServer onlyToServer
     */
    public void setZeroColdWater(String uid, String deviceId, String userName, JsonObject paramValue, boolean onlyToServer) {
        DeviceSetting deviceSetting = new DeviceSetting();
        deviceSetting.setUid(uid);
        deviceSetting.setDeviceId(deviceId);
        deviceSetting.setUserName(userName);
        deviceSetting.setParamId("zero_cold_water");
        deviceSetting.setParamType(DeviceSetting.ParmType.JSON.ordinal());
        // With a null JSON value, the setting is sent with no paramValue set.
        if (paramValue != null) {
            deviceSetting.setParamValue(paramValue.toString());
        }
        deviceSetting.setOnlyToServer(onlyToServer);
        sendDeviceSetting(deviceSetting);
    }

    /**
     * <p>Title: setPowerStatus</p>
     * <p>Description: 设置开关状态——开启或关闭</p>
     *
     * @param uid        uid
     * @param userName   userName
     * @param paramValue 开启或关闭
     */
    public void setPowerStatus(String uid, String deviceId, String userName, int paramValue, boolean onlyToServer) {
        DeviceSetting deviceSetting = new DeviceSetting();
        deviceSetting.setUid(uid);
        deviceSetting.setDeviceId(deviceId);
        deviceSetting.setUserName(userName);
        deviceSetting.setParamId("power_status");
        deviceSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
        deviceSetting.setParamValue(String.valueOf(paramValue));
        deviceSetting.setOnlyToServer(onlyToServer);
        sendDeviceSetting(deviceSetting);
    }

    /**
     * 接收异步命令异常的事件
     */
    @Override
    protected final void onAsyncException(String threadName, long serial, int what) {
        // An async failure becomes a DeviceSettingEvent with cmd 185 and the error code as its
        // result, so onEventMainThread handles it like any reply.
        EventBus.getDefault().post(new DeviceSettingEvent(185, serial, what));
    }

    public final void onEventMainThread(DeviceSettingEvent event) {
        long serial = event.getSerial();
        // Only DeviceSettingEvents with cmd 185, for a serial that passes needProcess, are
        // handled; all other events go to the log branch.
        if (needProcess(serial) && event.getCmd() == 185) {
            // The pending entry is removed first, so it is dropped even when the handler returns
            // early below.
            List<DeviceSetting> pendingMessages = pendingSettings.remove(serial);
            unregisterEvent(this);
            // When isUpdateData reports true for this serial and result, the handler stops here:
            // no data is saved, stopRequest is not called and no listener is notified.
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            stopRequest(serial);
            if (event.getResult() == 0) {
                List<DeviceSetting> deviceSettings = new ArrayList<>();
                // The settings to save are chosen in this order: the event's list if it has
                // entries; otherwise the event's single setting if it names a deviceId and a
                // paramId; otherwise the pending list from the request. For example, a reply with
                // no list and a setting that lacks a paramId saves the pending volume setting sent
                // under that serial.
                if (!CollectionUtils.isEmptyCollection(event.getDeviceSettings())) {
                    pendingMessages = event.getDeviceSettings();
                } else {
                    DeviceSetting deviceSetting = event.getDeviceSetting();
                    if (deviceSetting != null && !StringUtil2.isEmpty(deviceSetting.getDeviceId())
                            && !StringUtil2.isEmpty(deviceSetting.getParamId())) {
                        deviceSettings.add(deviceSetting);
                        pendingMessages = deviceSettings;
                    } else if (!CollectionUtils.isNotEmptyCollection(pendingMessages)) {
                        pendingMessages = deviceSettings;
                    }
                }

                if (CollectionUtils.isNotEmptyCollection(pendingMessages)) {
                    // Confirmed settings are written as one list; with result 0 and nothing to
                    // save, the database is not touched.
                    DeviceSettingDao.getInstance().insertBoList(pendingMessages);
                }
            }
            // The listener is told on success and failure alike, after any database write.
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            // Events for other commands, or for serials this model does not handle, are logged
            // together with mSerials and otherwise ignored.
            MyLogger.commLog().e("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    @Override
    public void stopProcessResult() {
        // Pending settings are cleared together with the base stop, so replies that still arrive
        // find no entry to fall back on.
        super.stopProcessResult();
        pendingSettings.clear();
    }

    public void setComfortableBrightness(String uid, String deviceId, String userName, int paramValue, boolean onlyToServer) {
        // This has the same shape as setMinimumBrightness: one INT parameter sent through
        // sendDeviceSetting, with its onlyToServer flag kept.
        DeviceSetting deviceSetting = new DeviceSetting();
        deviceSetting.setUid(uid);
        deviceSetting.setDeviceId(deviceId);
        deviceSetting.setUserName(userName);
        deviceSetting.setParamId("comfortable_brightness");
        deviceSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
        deviceSetting.setParamValue(String.valueOf(paramValue));
        deviceSetting.setOnlyToServer(onlyToServer);
        sendDeviceSetting(deviceSetting);
    }



    public void setMinimumBrightness(String uid, String deviceId, String userName, int paramValue, boolean onlyToServer) {
        DeviceSetting deviceSetting = new DeviceSetting();
        deviceSetting.setUid(uid);
        deviceSetting.setDeviceId(deviceId);
        deviceSetting.setUserName(userName);
        deviceSetting.setParamId("minimum_brightness");
        deviceSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
        deviceSetting.setParamValue(String.valueOf(paramValue));
        deviceSetting.setOnlyToServer(onlyToServer);
        sendDeviceSetting(deviceSetting);
    }


    public void setIrAutomation(String uid, String userName, String deviceId, int paramValue) {
        JSONArray jsonArray = new JSONArray();
        try {
            JSONObject paramJson = new JSONObject();
            paramJson.put("uid", uid);
            paramJson.put("deviceId", deviceId);
            paramJson.put("paramId", "set_ir_automation");
            paramJson.put("paramType", DeviceSetting.ParmType.INT.ordinal());
            paramJson.put("paramValue", String.valueOf(paramValue));
            jsonArray.put(paramJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Unlike the other setters that send an array, this one passes onlyToDevice as true.
        sendRequest(uid, userName, deviceId, "", 0, "", false, jsonArray, true);
    }

}
