/*
 * Turns stored device records and their latest status into JSON messages for the Flutter host and
 * sends them through FlutterMessage.sendToHost, or through FFINative for control replies. A status
 * change enters through updateDevice or updateDeviceDelayed. There it waits on a per-device
 * main-looper handler, then goes through pushDeviceStatus, toStatusJson (which calls
 * applyDeviceStatusText and then the native PvConvertNative conversion) and the card-field merge,
 * and is finally followed by one report for each group that contains the device. Group devices
 * take buildUniteDeviceJson instead, which either delegates to native code or assembles
 * light-group properties in Java from several DAOs. The singleton instance, the deviceHandlers map
 * and mainHandler are the only shared state. Infrared air-conditioner state is cached in
 * preferences and may be fetched asynchronously, and a second report is pushed once the fetch
 * lands.
 */
package com.zenlavex.homemate.flutter.device;

import com.zenlavex.homemate.model.control.ControlDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;
import com.hzy.tvmao.KookongSDK;
import com.hzy.tvmao.interf.IRequestResult;
import com.hzy.tvmao.ir.ac.ACStateV2;
import com.seldeno.app.data.IrData;
import com.seldeno.app.data.IrDataList;
import com.zenlavex.homemate.R;
import com.zenlavex.homemate.api.DeviceApi;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.AirDetectorDevice;
import com.zenlavex.homemate.bo.CommonDevice;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.GeneralControlValue;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.bo.UniteDevice;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.CommonDeviceDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceIrDao;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.dao.SensorDataLastDao;
import com.zenlavex.homemate.dao.UniteDeviceDao;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.data.om.set.ObjectModelPropertyMap;
import com.zenlavex.homemate.device.fenrofen.cloud.CloudExpireHelper;
import com.zenlavex.homemate.device.fenrofen.cloud.FenrofenCloudServerReportManager;
import com.zenlavex.homemate.device.smartlock.ble.status.LockSafetyChecker;
import com.zenlavex.homemate.device.smartlock.ble.status.LockSafetyProblem;
import com.zenlavex.homemate.device.waterpurifier.WaterPurifierHelper;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.PrivacyDeviceChangeEvent;
import com.zenlavex.homemate.ffi.FFINative;
import com.zenlavex.homemate.flutter.message.FlutterMessage;
import com.zenlavex.homemate.model.device.PrivacyDeviceApplyResponsePushMsg;
import com.zenlavex.homemate.model.device.waterheater.WaterHeaterUtils;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.pvconvert.PvConvertNative;
import com.zenlavex.homemate.sharedPreferences.AcStatePreferences;
import com.zenlavex.homemate.sharedPreferences.SensorUnitPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.AirQualityUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.ConvertUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil;
import com.zenlavex.homemate.util.DeviceTypeUtil2;
import com.zenlavex.homemate.util.JsonUtil2;
import com.zenlavex.homemate.util.LightLevelUtils;
import com.zenlavex.homemate.util.LightThemeConstants;
import com.zenlavex.homemate.util.PushMsgDelay;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import app.callback.ExtendedResultListener;
import converter.UniteDeviceConverter;
import lock.LockOnlineHelper;
import h5.ActionQuery;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 统一设备主动上报工具类
 */
public class FlutterDeviceUtil {

    /**
     * Created eagerly and returned by getInstance. The static helpers and SDK callbacks reach the
     * instance methods through it.
     */
    private static FlutterDeviceUtil instance = new FlutterDeviceUtil();
    /**
     * Maps each device id to the handler that holds its pending debounced update. An entry is
     * created on the first update for a device and removed by that handler once the update is
     * delivered.
     */
    private Map<String, Handler> deviceHandlers = new HashMap<>();
    /**
     * Used only by reportKeyBindChanged. Because that method clears every callback on this
     * handler, at most one key-bind report is ever pending, whichever device it concerns.
     */
    Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * The only message code that the per-device handlers react to. It is also the code removed
     * before each repost, which is what makes the delay a debounce.
     */
    private static final int UPDATE_MESSAGE_WHAT = 1;

    /**
     * Puts low in the lower 16 bits and high in the upper bits. Low is masked so that a negative
     * low cannot overwrite the high half. Example: low=5, high=2 gives (2<<16)|5 = 131077. low=-1,
     * high=0 gives 0xFFFF = 65535.
     */
    public static int packIntPair(int low, int high) {
        return (high << 16) | (low & 0xFFFF);
    }

    /**
     * Uses the cached ACStateV2 JSON, keyed by model device id plus IR device id, when there is
     * one. The model is then set synchronously and is part of the report being built. On a cache
     * miss the report being built goes out without it, and fetchAcStatus pushes a second report
     * later.
     */
    private static void loadIrState(UniteDevice uniteDevice) {
        String modelDeviceId = uniteDevice.getDeviceId();
        String irDeviceId = uniteDevice.getIrDeviceId();
        String irStateJson = AcStatePreferences.getAcState(modelDeviceId, irDeviceId);
        if (!TextUtils.isEmpty(irStateJson)) {
            ACStateV2 ACStateV2 = new Gson().fromJson(irStateJson, ACStateV2.class);
            uniteDevice.setModelJson(ACStateV2);
        } else {
            MyLogger.kLog().i("本地没有缓存，需要加载:" + modelDeviceId + "_" + irDeviceId);
            fetchAcStatus(uniteDevice);
        }
    }

    /**
     * On success the state is cached before the second push. That push re-enters toStatusJson →
     * applyDeviceStatusText → updateInfraredAirMode → loadIrState, which now finds the cache and
     * does not fetch again. A null result and a failure both end without any push, and a failure
     * is only logged.
     */
    private static void fetchAcStatus(UniteDevice uniteDevice) {
        KookongSDK.getACStatus(uniteDevice.getIrDeviceId(), uniteDevice.getDeviceId(), new IRequestResult<ACStateV2>() {
            @Override
            public void onSuccess(String s, ACStateV2 ACStateV2) {
                if (ACStateV2 != null) {
                    String acStatusJson = JsonParser2.getInstance().toJson2(ACStateV2);
                    AcStatePreferences.saveAcState(uniteDevice.getDeviceId(), uniteDevice.getIrDeviceId(), acStatusJson);
                    uniteDevice.setModelJson(ACStateV2);
                    // A null status is passed, so the values already on uniteDevice are kept and
                    // only the model JSON is new.
                    getInstance().pushUniteDeviceStatus(uniteDevice, null);
                }
            }

            @Override
            public void onFail(Integer integer, String s) {
                MyLogger.wlog().w(uniteDevice.getDeviceId() + " 加载红外设备状态失败");
            }
        });
    }

    /**
     * 红外空调：判断是否为组合码，本地没有 IrData 时先去请求
     */
    private static void updateInfraredAirMode(UniteDevice uniteDevice) {
        // Only device type 5 is handled. The method sets infraredAir, and for qualifying devices
        // it sets combinedCode (0 or 1), using the subDeviceType first and the cached or fetched
        // IrData second.
        if (5 == uniteDevice.getDeviceType()) {
            Device device = UniteDeviceConverter.toDevice(uniteDevice);
            // A device qualifies either through ProductManager.supportsInfraredAir, or when its
            // uid is an IR gateway and appDeviceId equals 65533. Anything else gets infraredAir 0
            // and no combinedCode change.
            if ((ProductManager.supportsInfraredAir(device) || (ProductManager.getInstance().isIrGateway(uniteDevice.getUid()) && (uniteDevice.getAppDeviceId() == 65533)))) {
                uniteDevice.setInfraredAir(1);
                // Sub types 1 and 2 decide directly. Only the combined case (2) needs the stored
                // AC state, so only that case calls loadIrState.
                if (uniteDevice.getSubDeviceType() == 1) {
                    // 简单码
                    uniteDevice.setCombinedCode(0);
                } else if (uniteDevice.getSubDeviceType() == 2) {
                    uniteDevice.setCombinedCode(1);
                    loadIrState(uniteDevice);
                } else {
                    // With any other sub type, the type of the cached IrData decides: type 2 means
                    // combined, anything else means simple. With no cached IrData the decision is
                    // deferred to the asynchronous fetchIrData.
                    IrData irData = AcStatePreferences.getIrData(uniteDevice.getDeviceId());
                    if (irData != null) {
                        if (irData.type == 2) {
                            uniteDevice.setCombinedCode(1);
                            loadIrState(uniteDevice);
                        } else {
                            uniteDevice.setCombinedCode(0);
                            MyLogger.wlog().i("根据IrData.type，是简单码的空调");
                        }
                    } else {
                        fetchIrData(uniteDevice);
                    }
                }
            } else {
                uniteDevice.setInfraredAir(0);
            }
        }
    }

    /**
     * The remote category comes from the device type and the language from the app context. Only
     * the first IrData entry is used, and it is cached so that the next updateInfraredAirMode
     * takes the cached branch. This callback pushes no report itself. A non-2 type changes
     * combinedCode on this object only, while type 2 may lead to a push through fetchAcStatus.
     */
    private static void fetchIrData(UniteDevice uniteDevice) {
        KookongSDK.getIRDataById(uniteDevice.getIrDeviceId(), DeviceTypeUtil2.getRemoteCategory(uniteDevice.getDeviceType()), CommonUtil2.getLanguageCode(ViHomeApplication.getContext()), new IRequestResult<IrDataList>() {
            @Override
            public void onSuccess(String s, IrDataList ir) {
                if (ir != null) {
                    List<IrData> irDataList = ir.getIrDataList();
                    if (CollectionUtils.isNotEmpty(irDataList)) {
                        IrData irData = irDataList.get(0);
                        AcStatePreferences.saveIrData(irData, uniteDevice.getDeviceId());
                        if (irData.type == 2) {
                            uniteDevice.setCombinedCode(1);
                            loadIrState(uniteDevice);
                        } else {
                            uniteDevice.setCombinedCode(0);
                        }
                    }
                }
            }

            @Override
            public void onFail(Integer integer, String s) {
                MyLogger.wlog().w(uniteDevice.getDeviceId() + " 加载IrData数据失败");
            }
        });
    }


    /**
     * Acts only on the model "VirtualModelidForMixpadD" with non-empty JSON; every other input
     * comes back unchanged. It rewrites properties.mode as
     * {"selectMode":{"modeId":value4},"modeList":[...]}. Example: value4=3 and no display modes
     * gives mode = {"selectMode":{"modeId":3},"modeList":[]}. A JSONException is rethrown
     * unchecked. pushDeviceStatus catches it, but toFlutterJson and toJsonObjectList do not.
     */
    private String injectFrequentlyModes(UniteDevice uniteDevice, Gson gson, String json) {
        try {
            if (uniteDevice != null && !TextUtils.isEmpty(json)) {
                if (StringUtil2.isEqual(uniteDevice.getModel(), "VirtualModelidForMixpadD")) {
                    JSONObject root = new JSONObject(json);
                    // optString returns the properties value in text form whether it was stored as
                    // a string or as an object, so it is parsed again before editing. If it is
                    // empty, the JSON is returned as it came in.
                    String properties = root.optString("properties");
                    if (!TextUtils.isEmpty(properties)) {
                        JSONObject propertiesJson = new JSONObject(properties);
                        // Only the exact string "on" counts as dimmer support. That flag filters
                        // which modes getDisplayModes returns.
                        boolean supportDimmer = StringUtil2.isEqual(propertiesJson.optString("supportDimmer"), "on");
                        int shortcutValue = uniteDevice.getValue4();
                        List<FrequentlyMode> frequentlyModeList = new FrequentlyModeDao().getDisplayModes(uniteDevice.getDeviceId(), supportDimmer);
                        JSONObject joModeObject = new JSONObject();

                        JSONObject joSelectMode = new JSONObject();
                        joSelectMode.put("modeId", shortcutValue);
                        joModeObject.put("selectMode", joSelectMode);

                        if (CollectionUtils.isNotEmpty(frequentlyModeList)) {
                            // The modes are serialized with the caller's Gson and parsed back into
                            // a JSONArray, so that they nest as an array and not as an escaped
                            // string.
                            String modes = gson.toJson(frequentlyModeList);
                            JSONArray jsonArray = new JSONArray(modes);
                            joModeObject.put("modeList", jsonArray);
                        } else {
                            joModeObject.put("modeList", new JSONArray());
                        }
                        propertiesJson.put("mode", joModeObject);
                        root.put("properties", propertiesJson);
                        json = root.toString();
                    }
                }
            }
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
        return json;
    }

    /**
     * Same as updateDeviceDelayed with no payload, so putPayloadProperties adds nothing for this
     * call.
     */
    public void updateDevice(Device device, DeviceStatus status) {
        updateDeviceDelayed(device, status, null);
    }

    /**
     * Debounces per device. Each call cancels any pending update for the same device id and posts
     * a new one after PushMsgDelay.getDelay(device), so only the last status and payload in a
     * burst is reported. Example: with a 300 ms delay, calls at 0 ms and 100 ms give one push at
     * about 400 ms carrying the second call's status. A null device is ignored.
     */
    public void updateDeviceDelayed(Device device, DeviceStatus status, PayloadData payloadData) {
        if (device == null) {
            return;
        }
        MyLogger.ylog().i("FlutterDeviceUtil, updateDevice: " + device);
        MyLogger.ylog().i("FlutterDeviceUtil, updateDevice status: " + status);
        Handler handler = deviceHandlers.get(device.getDeviceId());
        if (handler == null) {
            // The handler is bound to the main looper, so the DAO reads and the sends in
            // handleMessage run on the main thread, whichever thread queued the update.
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(@NonNull Message msg) {
                    super.handleMessage(msg);
                    switch (msg.what) {
                        case UPDATE_MESSAGE_WHAT:
                            UpdateStatusBean updateStatusBean = (UpdateStatusBean) msg.obj;
                            Device device = updateStatusBean.getDevice();
                            DeviceStatus deviceStatus = updateStatusBean.getDeviceStatus();
                            PayloadData payloadData = updateStatusBean.getPayloadData();
                            // The stored record is read again at delivery time, so the report
                            // carries what the database holds then. Only online and value1–value4
                            // come from the queued status.
                            UniteDevice uniteDevice = UniteDeviceDao.getInstance().getDeviceById(device.getDeviceId());
                            if (uniteDevice == null) {
                                // A missing record is only logged here. pushDeviceStatus then
                                // returns early, but the group reports on the next lines are still
                                // sent.
                                MyLogger.wlog().e("转换uniteDevice失败，device：" + device);
                            }
                            pushDeviceStatus(uniteDevice, deviceStatus, payloadData);
                            pushGroupStatuses(device, deviceStatus);
                            // The handler drops itself from the map and clears its queue after
                            // delivering, so the next update for this device builds a fresh
                            // handler.
                            deviceHandlers.remove(device.getDeviceId()).removeCallbacksAndMessages(null);
                            break;
                    }
                }
            };
            deviceHandlers.put(device.getDeviceId(), handler);
        }
        Message message = new Message();
        UpdateStatusBean updateStatusBean = new UpdateStatusBean();
        updateStatusBean.setDevice(device);
        updateStatusBean.setDeviceStatus(status);
        if (payloadData != null) {
            updateStatusBean.setPayloadData(payloadData);
        }
        message.obj = updateStatusBean;
        message.what = UPDATE_MESSAGE_WHAT;
        // Removing the earlier message before posting is what turns the delay into a debounce, not
        // a queue of reports.
        handler.removeMessages(UPDATE_MESSAGE_WHAT);
        handler.sendMessageDelayed(message, PushMsgDelay.getDelay(device));
    }

    /**
     * Looks up the device by id. If the DAO returns null, updateDeviceDelayed ignores the call.
     */
    public void updateDeviceById(String deviceId) {
        if (StringUtil2.isEmpty(deviceId)) {
            return;
        }
        updateDevice(DeviceDao2.getInstance().getDevice(deviceId), null);
    }

    /**
     * Sends at once, with no debounce, no payload and no group reports. A null status leaves the
     * record's own values in place.
     */
    public void pushUniteDeviceStatus(UniteDevice uniteDevice, DeviceStatus deviceStatus) {
        pushDeviceStatus(uniteDevice, deviceStatus, null);
    }

    /**
     * A non-null status overwrites online and value1–value4 on the passed object itself, so the
     * caller sees these changes. The JSON is then turned into a map, the payload properties and
     * card fields are merged in, and the result is wrapped as {namespace, message}. Any exception
     * is printed and nothing is sent.
     */
    private void pushDeviceStatus(UniteDevice uniteDevice, DeviceStatus deviceStatus, PayloadData payloadData) {
        try {
            if (uniteDevice == null) {
                MyLogger.wlog().e("没有查询到对应的UniteDevice 对象");
                return;
            }
            if (deviceStatus != null) {
                uniteDevice.setOnline(deviceStatus.getOnline());
                uniteDevice.setValue1(deviceStatus.getValue1());
                uniteDevice.setValue2(deviceStatus.getValue2());
                uniteDevice.setValue3(deviceStatus.getValue3());
                uniteDevice.setValue4(deviceStatus.getValue4());
            }
            String statusJson = toStatusJson(uniteDevice, new Gson());
            Map<String, Object> pluseData = JsonUtil2.jsonToMap(statusJson);
            // The raw "property" string that the native conversion may echo back is not forwarded.
            // Only the derived fields, including "properties", go to Flutter.
            pluseData.remove("property");
            // The payload properties must be merged before sending and after the "property"
            // removal. For the listed sub types they replace the converted "properties" entirely.
            putPayloadProperties(uniteDevice, payloadData, pluseData);
            putDeviceCardsToMap(pluseData, uniteDevice);
            //统一数据结构
            Map dataMap = new HashMap<>();
            dataMap.put("data", pluseData);
            dataMap.put("action", "deviceStatusReport");
            Map map = new HashMap<>();
            map.put("namespace", "device_manage_report");
            // The message is sent as a JSON string nested inside the map, not as a nested object.
            // The Flutter side therefore has to decode it a second time.
            map.put("message", new JSONObject(dataMap).toString());
            MyLogger.ylog().i("FlutterDeviceUtil, deviceModel pluseData: " + dataMap.toString());
            FlutterMessage.getInstance().sendToHost(map);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This is the branch toStatusJson takes when applyDeviceStatusText returns false. Sub-sensors
     * read their last reading per uid plus device id, and other devices read it per uid alone. It
     * returns null only for a null device. Without a reading it still returns the UI model and
     * class name, but no properties or status text.
     */
    public static Object buildAirMonitorSensor(UniteDevice uniteDevice) {
        Object resultObj = null;
        if (uniteDevice != null) {
            SensorData lastData;
            AirDetectorDevice airDetectorDevice = new AirDetectorDevice();
            airDetectorDevice.copyUniteDevice(uniteDevice);
            Device device = UniteDeviceConverter.toDevice(uniteDevice);
            if (ProductManager.isSubSensor(device)) {
                lastData = new SensorDataLastDao().getLastDataByDevice(device.getUid(), device.getDeviceId());
            } else {
                lastData = new SensorDataLastDao().getLastDataByUid(uniteDevice.getUid());
            }
            if (lastData != null) {
                Map properties = new HashMap<>();
                // The stored temperature is in tenths, so 235 becomes 23.5.
                properties.put("localTemperature", lastData.getTemperature() / 10f);
                properties.put("humidity", lastData.getHumidity());
                properties.put("co2", lastData.getCo2());
                properties.put("pm25", lastData.getPm25());
                airDetectorDevice.setProperties(properties);
                Context context = ViHomeProApp.getAppContext();
                // Any non-zero alarm status shows the alarm text instead of the air-quality
                // summary.
                if (lastData.getAlarmStatus() != 0) {
                    airDetectorDevice.setStatusString(context.getString(R.string.sensor_alarming));
                } else {
                    airDetectorDevice.setStatusString(AirQualityUtils.buildSensorSummary(lastData).toString());
                }
            }
            Map uiMap = new HashMap<>();
            uiMap.put("model", "airMonitorSensor");
            airDetectorDevice.setUi(uiMap);
            airDetectorDevice.setClassName("airMonitorSensor");
            String online = uniteDevice.getOnline() == 1 ? "online" : "offline";
            // Online is written last as the string "online" or "offline", replacing whatever the
            // object map held under that key.
            resultObj = JsonUtil2.objectToMap(airDetectorDevice);
            ((Map) resultObj).put("online", online);
        }
        return resultObj;
    }

    /**
     * Only device type 52 curtains that are not RF motors are handled. The position is mapped to a
     * command: "moveStop" stops and "moveDown" closes. "moveUp", a missing position or any other
     * value opens. The SDK result callback sends the control reply. Malformed control JSON is
     * printed and no reply is sent.
     */
    public void controlCurtain(Device device, String control, long serial, String nameSpace, UniteDevice lastUniteDevice) {
        if (device != null && device.getDeviceType() == 52 && !ProductManager.isRfCurtainMotor(device)) {
            try {
                JSONObject joControl = new JSONObject(control);
                String position = joControl.optString("position");

                String toward = "up";
                if (StringUtil2.isEqual(position, "moveUp")) {
                    toward = "up";
                } else if (StringUtil2.isEqual(position, "moveStop")) {
                    toward = "stop";
                } else if (StringUtil2.isEqual(position, "moveDown")) {
                    toward = "down";
                }
                ControlDevice controlDevice = new ControlDevice(ViHomeProApp.getAppContext()) {
                    @Override
                    public void onControlDeviceResult(String uid, String deviceId, int result) {
                        // The reply carries the caller's serial and namespace. A non-zero result
                        // also re-reports lastUniteDevice through sendControlReply.
                        sendControlReply(serial, result, nameSpace, device, lastUniteDevice);
                    }
                };
                if ("stop".equals(toward)) {
                    controlDevice.curtainStop(device.getUid(), device.getDeviceId());
                } else if ("down".equals(toward)) {
                    controlDevice.curtainClose(device.getUid(), device.getDeviceId(), 0, 0);
                } else {
                    controlDevice.curtainOpen(device.getUid(), device.getDeviceId());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Always replies with error 10319. Groups look up their group record and other devices their
     * own record. A non-group null device gets no reply.
     */
    public static void replyControlError(long serial, String nameSpace, Device device) {
        if (ProductManager.isDeviceGroup(device)) {
            UniteDevice uniteDevice = UniteDeviceDao.getInstance().getGroupDevice(device.getDeviceId());
            getInstance().sendControlReply(serial, 10319, nameSpace, device, uniteDevice);
            return;
        }
        if (device != null) {
            UniteDevice uniteDevice = UniteDeviceDao.getInstance().getDeviceById(device.getDeviceId());
            getInstance().sendControlReply(serial, 10319, nameSpace, device, uniteDevice);
        }
    }

    /**
     * Sends {serial, errorCode, action:"generalControlDevice"} under the given namespace through
     * FFINative rather than FlutterMessage. errorMessage is added only when errorCode is non-zero
     * and the lookup gives text. Example: code 0 sends only serial, code and action, and triggers
     * no re-report. A JSON failure is printed and nothing is sent.
     */
    public void sendControlReply(long serial, int errorCode, String nameSpace, Device device, UniteDevice lastUniteDevice) {
        try {
            JSONObject joData = new JSONObject();
            joData.put("serial", serial);
            joData.put("errorCode", errorCode);
            String errorMessage = ErrorMessages.getServerErrorMessage(ViHomeProApp.getAppContext(), errorCode);
            if (!TextUtils.isEmpty(errorMessage) && errorCode != 0) {
                joData.put("errorMessage", errorMessage);
            }
            joData.put("action", "generalControlDevice");
            Map resultMap = new HashMap();
            resultMap.put("namespace", nameSpace);
            resultMap.put("message", joData.toString());
            FFINative.sendAsyncMessage2Flutter(new JSONObject(resultMap).toString());
            if (errorCode != 0) {
                // After a failed control, the stored state for the device or group is pushed
                // again, so the host receives the state as it was kept before the command.
                reportDeviceByType(device, lastUniteDevice);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Groups are reported with the group JSON builder. Other devices go through the ordinary
     * status path with no status override.
     */
    private void reportDeviceByType(Device device, UniteDevice lastUniteDevice) {
        if (ProductManager.isDeviceGroup(device)) {
            sendDeviceStatusReport(device, lastUniteDevice);
        } else {
            pushStatusFallback(device, lastUniteDevice);
        }
    }

    /**
     * 设备组-设备状态主动上报
     */
    private void sendDeviceStatusReport(Device device, UniteDevice uniteDevice) {
        // Unlike pushGroupStatuses, this report adds no card fields, and it is serialized with
        // Gson instead of JSONObject.
        if (device == null || uniteDevice == null) {
            MyLogger.wlog().i("有空数据，device:" + device + "; uniteDeviceGroup:" + uniteDevice);
            return;
        }
        String statusJson = buildUniteDeviceJson(uniteDevice, new Gson());
        Map<String, Object> pluseData = JsonUtil2.jsonToMap(statusJson);
        MyLogger.ylog().i("FlutterDeviceUtil, deviceModel pluseData: " + statusJson);
        Map dataMap = new HashMap<>();
        dataMap.put("data", pluseData);
        dataMap.put("action", "deviceStatusReport");
        Map resultMap = new HashMap<>();
        resultMap.put("namespace", "device_manage_report");
        resultMap.put("message", new Gson().toJson(dataMap));
        FlutterMessage.getInstance().sendToHost(resultMap);
    }

    /**
     * Both arguments must be non-null. The device serves only in that check, and the report is
     * built from uniteDevice alone.
     */
    private void pushStatusFallback(Device device, UniteDevice uniteDevice) {
        if (device == null || uniteDevice == null) {
            MyLogger.wlog().i("有空数据，device:" + device + "; uniteDevice:" + uniteDevice);
            return;
        }
        pushUniteDeviceStatus(uniteDevice, null);
    }

    /**
     * Builds the group JSON. Sub types 3 and 4 are converted natively using the status stored in
     * DeviceStatusDao. All others are built here as a light group: properties from
     * buildGroupProperties plus Descriptor, an optional combinedDevice list, fixed classId 438 and
     * className "RGBCWLightCombined". Returns null for null arguments or when the final JSON edit
     * fails.
     */
    public static String buildUniteDeviceJson(UniteDevice uniteDevice, Gson gson) {
        if (uniteDevice != null && gson != null) {
            String deviceList = uniteDevice.getDeviceList();
            String childDeviceList = null;
            try {
                // The group's deviceList field is a JSON object holding its own "deviceList"
                // array. If parsing fails, childDeviceList stays null and combinedDevice is simply
                // left out.
                JSONObject jo = new JSONObject(deviceList);
                childDeviceList = jo.optString("deviceList");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            String pvConvertResult;
            int subDeviceType = uniteDevice.getSubDeviceType();
            if (subDeviceType == 3 || subDeviceType == 4) {
                DeviceStatus deviceStatus = DeviceStatusDao.getInstance().getDeviceStatus(uniteDevice.getDeviceId());
                pvConvertResult = PvConvertNative.getDeviceGroupProperty(gson.toJson(uniteDevice), deviceList, deviceStatus);
            } else {
                // This branch takes its status from ActionQuery, not from DeviceStatusDao as the
                // native branch does, and the online flag below depends on it.
                DeviceStatus deviceStatus = ActionQuery.getActionByDeviceId(uniteDevice.getDeviceId());
                Map properties = buildGroupProperties(uniteDevice.getDeviceId(), deviceStatus);
                if (properties == null) {
                    // buildGroupProperties returns null only for an empty id. An empty map keeps
                    // the Descriptor step from failing.
                    properties = new HashMap<>();
                }
                Map descriptor = new HashMap<>();
                descriptor.put("deviceId", uniteDevice.getDeviceId());
                descriptor.put("deviceName", uniteDevice.getDeviceName());
                descriptor.put("roomId", uniteDevice.getRoomId());
                properties.put("Descriptor", descriptor);
                // 组合设备列表
                if (!TextUtils.isEmpty(childDeviceList)) {
                    try {
                        JSONArray jsonArray = new JSONArray(childDeviceList);
                        JSONObject combinedObj = new JSONObject();
                        combinedObj.put("deviceList", jsonArray);
                        properties.put("combinedDevice", combinedObj);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                String uniteDeviceJsonStr = gson.toJson(uniteDevice);
                try {
                    JSONObject jsonObject = new JSONObject(uniteDeviceJsonStr);
                    jsonObject.put("properties", new JSONObject(properties));
                    jsonObject.put("classId", 438);
                    jsonObject.put("className", "RGBCWLightCombined");
                    // A null status, or one that is not online, gives "offline".
                    jsonObject.put("online", deviceStatus != null && deviceStatus.isOnline() ? "online" : "offline");
                    pvConvertResult = jsonObject.toString();
                } catch (JSONException e) {
                    e.printStackTrace();
                    pvConvertResult = null;
                }
            }
            return pvConvertResult;
        }
        return null;
    }

    /**
     * Runs only for device types 0, 38, 502, 503 and 505. Each group that lists the device as a
     * member gets its own deviceStatusReport with card fields. A group whose record is missing, or
     * whose JSON comes back empty, is logged and skipped while the loop goes on.
     */
    private void pushGroupStatuses(Device device, DeviceStatus deviceStatus) {
        if (device.getDeviceType() == 0 || device.getDeviceType() == 38
                || device.getDeviceType() == 502 || device.getDeviceType() == 503
                || device.getDeviceType() == 505) {
            List<String> groupIdList = GroupMemberDao.getInstance().getGroupIds(device.getDeviceId());
            MyLogger.commLog().i("包含该设备的灯组：" + Arrays.toString(groupIdList.toArray()));
            // One Gson serves all groups, both for the conversion and for the message.
            Gson gson = new Gson();
            for (String groupId : groupIdList) {
                UniteDevice uniteDevice = UniteDeviceDao.getInstance().getGroupDevice(groupId);
                if (uniteDevice != null) {
                    String statusJson = buildUniteDeviceJson(uniteDevice, gson);
                    if (!TextUtils.isEmpty(statusJson)) {
                        Map<String, Object> pluseData = JsonUtil2.jsonToMap(statusJson);
                        putDeviceCardsToMap(pluseData, uniteDevice);
                        Map dataMap = new HashMap<>();
                        dataMap.put("data", pluseData);
                        dataMap.put("action", "deviceStatusReport");//此处是deviceStatusReport 不是deviceGroupStatusReport
                        Map resultMap = new HashMap<>();
                        resultMap.put("namespace", "device_manage_report");
                        resultMap.put("message", gson.toJson(dataMap));
                        FlutterMessage.getInstance().sendToHost(resultMap);
                    } else {
                        MyLogger.wlog().e("设备组信息转换失败，groupId:" + groupId);
                    }
                } else {
                    MyLogger.wlog().e("查询对应设备组信息失败，groupId = " + groupId);
                }
            }
        }
    }

    /**
     * 构建设备组属性
     */
    private static Map buildGroupProperties(String groupId, DeviceStatus deviceStatus) {
        if (!TextUtils.isEmpty(groupId)) {
            HmDevice.Properties properties = new HmDevice.Properties(groupId, "", "", false);
            if (deviceStatus == null) {
                deviceStatus = new DeviceStatus();
            }
            //开关状态
            Map onoffsStatus = new HashMap<>();
            // value1 of 0 maps to the on value and any other value to off. Example: value1=0 gives
            // getValueOn(), value1=1 gives getValueOff().
            onoffsStatus.put(ObjectModelPropertyMap.onoff.getValueName(), deviceStatus.getValue1() == 0 ? ObjectModelPropertyMap.onoff.getValueOn() : ObjectModelPropertyMap.onoff.getValueOff());
            properties.setOnoff(onoffsStatus);
            //亮度
            String bright = ObjectModelPropertyMap.brightness.getObjectValue(groupId);
            Map<String, Integer> brightnessStatus = new HashMap<>();
            if (!TextUtils.isEmpty(bright)) {
                brightnessStatus.put(ObjectModelPropertyMap.brightness.getValueName(), Integer.parseInt(bright));
            } else {
                brightnessStatus.put(ObjectModelPropertyMap.brightness.getValueName(), 50);
            }
            properties.setBrightness(brightnessStatus);
            //颜色
            Map<String, Object> colorStatus = new HashMap<>();
            DevicePropertyStatus devicePropertyStatus = DevicePropertyStatusDao.getInstance().getDevicePropertyStatus(groupId, "color");
            if (devicePropertyStatus != null) {
                String colorStr = devicePropertyStatus.getValue();
                MyLogger.hzqLog().d("fromDevice device group colorStr: " + colorStr);
                if (!TextUtils.isEmpty(colorStr)) {
                    Map<String, Object> deviceUiMap = JsonUtil2.jsonToMap(colorStr);
                    if (deviceUiMap != null && deviceUiMap.size() > 0 && deviceUiMap.containsKey("HSL")) {
                        // The group's own HSL is stored as a JSON string made by Gson. The member
                        // fallback further down stores the whole parsed map instead, so HSL
                        // arrives as a string in one case and a structure in the other.
                        colorStatus.put("HSL", new com.google.gson.Gson().toJson(deviceUiMap.get("HSL")));
                        properties.setColor(colorStatus);
                    }
                }
            }

            //色温
            Map colorTemperatureStatus = new HashMap<>();
            DevicePropertyStatus CTStatus = DevicePropertyStatusDao.getInstance().getDevicePropertyStatus(groupId, ObjectModelPropertyMap.colorTemperature.getKey());
            // With a non-empty stored record, the group's own colour temperature value is used
            // when there is one. With no record, 4600 is used. The check that follows also covers
            // a record without a usable value.
            if (CTStatus != null && !TextUtils.isEmpty(CTStatus.getValue())) {
                Map<String, Object> deviceUiMap = JsonUtil2.jsonToMap(CTStatus.getValue());
                if (deviceUiMap != null && deviceUiMap.size() > 0) {
                    String colorTemperature = ObjectModelPropertyMap.colorTemperature.getObjectValue(groupId);
                    if (!TextUtils.isEmpty(colorTemperature)) {
                        colorTemperatureStatus.put(ObjectModelPropertyMap.colorTemperature.getValueName(), Integer.parseInt(colorTemperature));
                    }
                }
            } else {
                colorTemperatureStatus.put(ObjectModelPropertyMap.colorTemperature.getValueName(), 4600);
            }
            // Makes sure a colour temperature is always present, so that min and max are never
            // sent without one.
            if (!colorTemperatureStatus.containsKey(ObjectModelPropertyMap.colorTemperature.getValueName())) {
                colorTemperatureStatus.put(ObjectModelPropertyMap.colorTemperature.getValueName(), 4600);
            }
            //灯光主题
            String lightTheme = ObjectModelPropertyMap.lightTheme.getObjectValue(groupId);
            Map lightThemeStatus = new HashMap<>();
            if (!TextUtils.isEmpty(lightTheme)) {
                lightThemeStatus.put(ObjectModelPropertyMap.lightTheme.getValueName(), lightTheme);
            } else {
                lightThemeStatus.put(ObjectModelPropertyMap.lightTheme.getValueName(), LightThemeConstants.DEFAULT_THEME_VALUE);
            }
            properties.setLightTopic(lightThemeStatus);
            // A fixed list of theme names is added to the theme map after setLightTopic has been
            // called on it.
            lightThemeStatus.put(ObjectModelPropertyMap.lightThemeList.getValueName(),
                    "[\"warm_white_light\",\"sunlight\",\"cool_white_light\",\"sky_blue\",\"morning_powder\",\"midsummer_purple_night\",\"custom_color\",\"custom_color_temperature\"]");
            // Only the first light-type member from the DAO is consulted, so the min/max limits
            // and fallback colour follow whichever member comes first.
            List<Device> deviceList = DeviceDao2.getInstance().getDevicesByGroupId(groupId, DeviceTypeUtil.getLightDeviceTypes());
            if (deviceList != null && deviceList.size() > 0) {
                Device device = deviceList.get(0);
                String targetDeviceId = device.getDeviceId();
                String minCT = ObjectModelPropertyMap.minColorTemperature.getObjectValue(targetDeviceId);
                if (!TextUtils.isEmpty(minCT)) {
                    colorTemperatureStatus.put(ObjectModelPropertyMap.minColorTemperature.getValueName(), Integer.parseInt(minCT));
                }
                String maxCT = ObjectModelPropertyMap.maxColorTemperature.getObjectValue(targetDeviceId);
                if (!TextUtils.isEmpty(maxCT)) {
                    colorTemperatureStatus.put(ObjectModelPropertyMap.maxColorTemperature.getValueName(), Integer.parseInt(maxCT));
                }
                // The colour is taken from the member only when the group itself had no HSL. The
                // member's whole property map is used, and only when it holds "HSL".
                if (properties.getColor() == null) {
                    DevicePropertyStatus devicePropertyStatus2 = DevicePropertyStatusDao.getInstance().getDevicePropertyStatus(targetDeviceId, "color");
                    if (devicePropertyStatus2 != null && !TextUtils.isEmpty(devicePropertyStatus2.getValue())) {
                        Map<String, Object> deviceUiMap2 = JsonUtil2.jsonToMap(devicePropertyStatus2.getValue());
                        if (deviceUiMap2 != null && deviceUiMap2.size() > 0 && deviceUiMap2.containsKey("HSL")) {
                            properties.setColor(deviceUiMap2);
                        }
                    }
                }
            }
            properties.setColorTemp(colorTemperatureStatus);
            return properties;
        } else {
            return null;
        }
    }

    /**
     * applyDeviceStatusText runs first and may change the record: status text, level, online flag,
     * device type, infrared flags or value4-derived modes. Its result picks the path. On true, the
     * snapshot values and the serialized record go through native conversion and then
     * injectFrequentlyModes. On false, the air-monitor map is serialized instead. Returns null for
     * null arguments.
     */
    public static String toStatusJson(UniteDevice uniteDevice, Gson gson) {
        if (uniteDevice != null && gson != null) {
            String statusJson;
            boolean check = applyDeviceStatusText(uniteDevice);
            if (check) {
                DeviceStatus deviceStatus = new DeviceStatus();
                deviceStatus.setStatusId(uniteDevice.getStatusId());
                deviceStatus.setValue1(uniteDevice.getValue1());
                deviceStatus.setValue2(uniteDevice.getValue2());
                deviceStatus.setValue3(uniteDevice.getValue3());
                deviceStatus.setValue4(uniteDevice.getValue4());
                deviceStatus.setOnline(uniteDevice.getOnline());
                deviceStatus.setAlarmType(uniteDevice.getAlarmType());
                // The record is serialized before the placeholder property is set. The JSON string
                // therefore keeps the original property, and only the separate property argument
                // gets the placeholder.
                String uniteDeviceJsonStr = gson.toJson(uniteDevice);
                if (ProductManager.isPropertyDeviceType(uniteDevice.getDeviceType())) {
                    // Property-type devices pass their stored property string to the native
                    // conversion. An empty one is replaced on the record with the fixed
                    // placeholder object, so the argument is never empty.
                    if (TextUtils.isEmpty(uniteDevice.getProperty())) {
                        uniteDevice.setProperty("{\"default\":\"defaultProperty\"}");
                    }
                    statusJson = PvConvertNative.getProperty(uniteDeviceJsonStr, uniteDevice.getProperty(), deviceStatus);
                } else {
                    statusJson = PvConvertNative.getPropertyWithStatus(uniteDeviceJsonStr, deviceStatus);
                }
                statusJson = getInstance().injectFrequentlyModes(uniteDevice, gson, statusJson);
                return statusJson;
            } else {
                Object airMonitorSensorObj = buildAirMonitorSensor(uniteDevice);
                if (airMonitorSensorObj != null) {
                    statusJson = gson.toJson(airMonitorSensorObj);
                    return statusJson;
                }
            }
        }
        return null;
    }


    /**
     * The fallback mode value that normalizeValue4 uses when a mode-capable device reports value4
     * of zero or less.
     */
    private static int defaultModeId = 1507328;

    /**
     * 第二个字节改为 0x88
     *
     * @param uniteDevice
     */
    public static void normalizeValue4(UniteDevice uniteDevice) {
        int value4 = uniteDevice.getValue4();
        if (ProductManager.getInstance().hasModeValue(uniteDevice)) {
            if (value4 <= 0) {
                value4 = defaultModeId;
            }
        }
        int value30 = value4 >> 8 & 0xFF;
        if (value30 != 0x88) {
            value4 = (value4 & ~0xFF00) | 0x8800;
            MyLogger.ylog().i("BaseTimingCreateActivity onEventMainThread: generalControlValue -> 高8位：" + value4);
            uniteDevice.setValue4(value4);
        }
    }

    /**
     * 设备状态文案
     */
    public static boolean applyDeviceStatusText(UniteDevice uniteDevice) {
        if (ProductManager.getInstance().isRemoteControlType(uniteDevice.getDeviceType())) {
            Device deviceModel = UniteDeviceConverter.toDevice(uniteDevice);
            if (ProductManager.isRfCurtain(deviceModel)) {
                uniteDevice.setIsRFCurtain(1);
            }
            // For type 118 the status text lists the stored IR key names, joined by commas.
            // Example: keys "on" and "off" give "on,off". With no stored keys the text is left as
            // it was.
            if (uniteDevice.getDeviceType() == 118) {
                List<DeviceIr> deviceIrs = DeviceIrDao.getInstance().getDeviceIrs(uniteDevice.getDeviceId());
                if (CollectionUtils.isNotEmpty(deviceIrs)) {
                    StringBuffer stringBuffer = new StringBuffer();
                    int size = deviceIrs.size();
                    for (int i = 0; i < size; i++) {
                        stringBuffer.append(deviceIrs.get(i).getKeyName());
                        if (i < size - 1) {
                            stringBuffer.append(",");
                        }
                    }
                    uniteDevice.setStatusString(stringBuffer.toString());
                    return true;
                }
            }
        } else if (52 == uniteDevice.getDeviceType()) {
            // Both outcomes return true. Only RF curtain motors also get the isRFCurtain flag.
            Device deviceModel = UniteDeviceConverter.toDevice(uniteDevice);
            if (ProductManager.isRfCurtainMotor(deviceModel)) {
                uniteDevice.setIsRFCurtain(1);
                return true;
            } else {
                return true;//上报状态
            }
        } else if (5 == uniteDevice.getDeviceType()) {
            // This may start the asynchronous IrData or AC-state fetches, whose callbacks push a
            // later report.
            updateInfraredAirMode(uniteDevice);
            return true;
        } else if (ProductManager.isLock(uniteDevice)) {
            Device device = UniteDeviceConverter.toDevice(uniteDevice);
            // Uses the stored status when there is one, and otherwise a status built from the
            // record's own values. The safety check and the online check both read it.
            DeviceStatus deviceStatus = DeviceStatusDao.getInstance().queryDeviceStatus(uniteDevice.getDeviceId());
            if (deviceStatus == null) {
                deviceStatus = new DeviceStatus();
                deviceStatus.setOnline(uniteDevice.getOnline());
                deviceStatus.setValue1(uniteDevice.getValue1());
                deviceStatus.setValue2(uniteDevice.getValue2());
                deviceStatus.setValue3(uniteDevice.getValue3());
                deviceStatus.setValue4(uniteDevice.getValue4());
            }
            if (ProductManager.getInstance().supportsLockSafety(device.getUid())
                    || ProductManager.getInstance().supportsLockSafetyModel(device.getModel())) {
                LockSafetyProblem lockSafetyProblem = LockSafetyChecker.getHomeTipProblem(ViHomeProApp.getAppContext(), device, deviceStatus);
                int colorId = lockSafetyProblem.getHomeTiptextColorResId();
                // The colour resource of the tip chosen by the safety checker gives the level. The
                // warning red means high, the auth-code stroke colour means medium, and anything
                // else means low.
                switch (colorId) {
                    case R.color.t1_warn_red:
                        uniteDevice.setStatusLevel("high");
                        break;
                    case R.color.stroke_auth_code:
                        uniteDevice.setStatusLevel("medium");
                        break;
                    default:
                        uniteDevice.setStatusLevel("low");
                        break;
                }
                String statusText = lockSafetyProblem.getHomeTip();
                uniteDevice.setStatusString(statusText);
            } else {
                uniteDevice.setStatusString("");
                uniteDevice.setStatusLevel("low");
            }
            // 门锁在线状态
            if (LockOnlineHelper.isOffline(deviceStatus)) {
                uniteDevice.setOnline(0);
            } else {
                uniteDevice.setOnline(1);
            }
            return true;
        } else if (StringUtil2.isEqual(uniteDevice.getModel(), "VirtualModelidForMixpadD")) {
            Device device = UniteDeviceConverter.toDevice(uniteDevice);
            ProductManager.getInstance();
            // A MixpadD record that is not a dimmer is reported as device type 1. A dimmer falls
            // through unchanged to the final return true.
            if (!ProductManager.isMixpadDimmer(device)) {
                uniteDevice.setDeviceType(1);
                return true;
            }
        } else if (uniteDevice.getDeviceType() == 129) {
            return false;
        } else if (uniteDevice.getDeviceType() == 22) {
            Context context = ViHomeProApp.getAppContext();
            // value1 is shown through toDisplayValue, in Fahrenheit when the saved unit is not the
            // default one, followed by the saved unit text.
            String text = !SensorUnitPrefs.isDefaultUnit(context.getString(R.string.conditioner_temperature_unit), context.getString(R.string.conditioner_temperature_unit)) ?
                    ConvertUtil.celsiusToFahrenheit(ConvertUtil.toDisplayValue(uniteDevice.getValue1())) +
                            SensorUnitPrefs.getUnit(context.getString(R.string.conditioner_temperature_unit)) :
                    ConvertUtil.toDisplayValue(uniteDevice.getValue1()) +
                            SensorUnitPrefs.getUnit(context.getString(R.string.conditioner_temperature_unit));
            uniteDevice.setStatusString(text);
            return true;
        } else if (uniteDevice.getDeviceType() == 23) {
            // Example: a value2 that toDisplayValue renders as 45 shows "45%".
            uniteDevice.setStatusString(ConvertUtil.toDisplayValue(uniteDevice.getValue2()) + "%");
            return true;
        } else if (uniteDevice.getDeviceType() == 145) {
            String text;
            Context context = ViHomeProApp.getAppContext();
            // value3 6 and 7 take precedence. Values 1–5 pick a wind or drying mode. With value3
            // outside 1–7, value1 of 0 and value2 of 100 or 50 pick the lamp or night-light text.
            // Anything else shows the device-closed text. Example: value3=0, value1=0, value2=100
            // gives the rf_lamp string.
            if (uniteDevice.getValue3() == 6) {
                text = context.getString(R.string.auto_bath);
            } else if (uniteDevice.getValue3() == 7) {
                text = context.getString(R.string.purify);
            } else if (uniteDevice.getValue3() == 1 || uniteDevice.getValue3() == 2 || uniteDevice.getValue3() == 3 || uniteDevice.getValue3() == 4 || uniteDevice.getValue3() == 5
                    || (uniteDevice.getValue1() == 0 && (uniteDevice.getValue2() == 50 || uniteDevice.getValue2() == 100))) {
                if (uniteDevice.getValue3() == 5) {
                    text = context.getString(R.string.hot_wind_strong);
                } else if (uniteDevice.getValue3() == 4) {
                    text = context.getString(R.string.hot_wind_weak);
                } else if (uniteDevice.getValue3() == 1) {
                    text = context.getString(R.string.natural_wind);
                } else if (uniteDevice.getValue3() == 2) {
                    text = context.getString(R.string.change_air);
                } else if (uniteDevice.getValue3() == 3) {
                    text = context.getString(R.string.cth_heat_drying);
                } else if (uniteDevice.getValue2() == 100) {
                    text = context.getString(R.string.rf_lamp);
                } else if (uniteDevice.getValue2() == 50) {
                    text = context.getString(R.string.colorful_theme_nightlight);
                } else {
                    text = "";
                }
            } else {
                text = context.getString(R.string.device_close);
            }
            uniteDevice.setStatusString(text);
            return true;
        } else if (uniteDevice.getDeviceType() == 19999015) {
            Context context = ViHomeProApp.getAppContext();
            String text;
            String statusLevel = "medium";
            DeviceStatus deviceStatus = UniteDeviceConverter.toDeviceStatus(uniteDevice);
            // The flushing state and good water clear the level to "". Only poor water quality
            // keeps "medium".
            if (WaterPurifierHelper.isCbpaOrRoStatus(deviceStatus)) {
                text = context.getString(R.string.flushing);
                statusLevel = "";
            } else {
                if (!WaterPurifierHelper.isWaterQualityGood(deviceStatus)) {
                    text = context.getString(R.string.water_quality_bad);
                } else {
                    statusLevel = "";
                    text = context.getString(R.string.water_quality_excellent);
                }
            }
            uniteDevice.setStatusString(text);
            uniteDevice.setStatusLevel(statusLevel);
            return true;
        } else if (uniteDevice.getDeviceType() == 18) {
            // The text is the second element of the option pair that getLightLevelOption returns
            // for value1.
            uniteDevice.setStatusString(LightLevelUtils.getLightLevelOption(ViHomeProApp.getAppContext(), uniteDevice.getValue1())[1]);
            return true;
        } else if (uniteDevice.getDeviceType() == 300 && uniteDevice.getSubDeviceType() == 491
                || uniteDevice.getSubDeviceType() == 1028) {
            Context context = ViHomeProApp.getAppContext();
            float temperature = ObjectModelPropertyMap.temperature.getObjectValue(uniteDevice.getDeviceId());
            // The temperature and humidity come from the object-model store, not from
            // value1–value4. Sub type 1028 shows one decimal place in the default unit. The
            // Fahrenheit form ignores that distinction. Humidity is appended after "/" with "%".
            String text = (!SensorUnitPrefs.isDefaultUnit(context.getString(R.string.conditioner_temperature_unit), context.getString(R.string.conditioner_temperature_unit)) ?
                    ConvertUtil.celsiusToFahrenheit(temperature) +
                            SensorUnitPrefs.getUnit(context.getString(R.string.conditioner_temperature_unit)) :
                    (uniteDevice.getSubDeviceType() == 1028 ? ConvertUtil.formatDecimal(temperature, 1) :
                            ConvertUtil.formatValue(temperature)) +
                            SensorUnitPrefs.getUnit(context.getString(R.string.conditioner_temperature_unit))) +
                    "/" + ConvertUtil.formatValue(ObjectModelPropertyMap.humidity.getObjectValue(uniteDevice.getDeviceId())) + "%";
            uniteDevice.setStatusString(text);
            return true;
        } else if (uniteDevice.getDeviceType() == 19999013 || (uniteDevice.getDeviceType() == 153 && uniteDevice.getSubDeviceType() == 147)) {
            Context context = ViHomeProApp.getAppContext();
            String text;
            // value1 of 1 shows the off text. Otherwise type 153/147 shows the temperature parsed
            // from value2 and other devices the one parsed from value4, followed by ℃.
            if (uniteDevice.getValue1() == 1) {
                text = context.getString(R.string.device_off);
            } else {
                Device device = UniteDeviceConverter.toDevice(uniteDevice);
                int value = WaterHeaterUtils.parseCurTemperatureForDevice(device, uniteDevice.getValue4());
                text = (uniteDevice.getDeviceType() == 153 && device.getSubDeviceType() == 147
                        ? WaterHeaterUtils.parseCurTemperature(uniteDevice.getValue2()) : value) + "℃";
            }
            uniteDevice.setStatusString(text);
            return true;
        } else if (uniteDevice.getDeviceType() == 19999012) {
            // Only online devices get a text. An offline device falls through with its status text
            // unchanged. The work state is the low byte of value1. Example: value1=0x0104 gives 4,
            // which shows the charging text. Any state outside 1–5 gives "".
            if (uniteDevice.getOnline() == 1) {
                Context context = ViHomeProApp.getAppContext();
                int workStatus = uniteDevice.getValue1() & 0xFF;
                String text;
                switch (workStatus) {
                    case 1:
                        text = context.getString(R.string.sweeping);
                        break;
                    case 3:
                        text = context.getString(R.string.standby);
                        break;
                    case 2:
                        text = context.getString(R.string.back_charge);
                        break;
                    case 4:
                        text = context.getString(R.string.charging);
                        break;
                    case 5:
                        text = context.getString(R.string.charge_completed);
                        break;
                    default:
                        text = "";
                        break;
                }
                uniteDevice.setStatusString(text);
                return true;
            }
        } else if (uniteDevice.getDeviceType() == 554) {
            // The stored mode "heat" and "recoveryHeat" each pick their own text. Any other mode
            // shows the keep-warm text.
            String testMode = ObjectModelPropertyMap.waterHeaterMode.getObjectValue(uniteDevice.getDeviceId());
            Context context = ViHomeProApp.getAppContext();
            String text = testMode.equals("heat") ? context.getString(R.string.water_heat) :
                    testMode.equals("recoveryHeat") ? context.getString(R.string.water_zero) : context.getString(R.string.water_keep);
            uniteDevice.setStatusString(text);
            return true;
        } else if (uniteDevice.getDeviceType() == 14) {
            Device device = UniteDeviceConverter.toDevice(uniteDevice);
            // The cloud reminder text is shown at level medium only when it has not been marked as
            // ignored for this device and the reminder manager returns text for the uid.
            if (ProductManager.isFenrofenCamera(device)) {
                boolean isIgnore = CloudExpireHelper.isIgnored(device.getDeviceId());
                MyLogger.wlog().i("摄像头云服务提醒忽略标识：deviceId:" + device.getDeviceId() + "; ignore=" + isIgnore);
                if (!isIgnore) {
                    String statusText = FenrofenCloudServerReportManager.getInstance().getReminderText(uniteDevice.getUid());
                    if (!TextUtils.isEmpty(statusText)) {
                        uniteDevice.setStatusString(statusText);
                        uniteDevice.setStatusLevel("medium");
                    }
                }
            }
        }
        return true;
    }

    /**
     * Copies the three known card entries from the record's cardType JSON into the map, renaming
     * them to camelCase. Example: {"home_device_card":X,"other":Y} adds homeDeviceCard=X and drops
     * "other". An empty cardType adds nothing, and invalid JSON throws an unchecked exception.
     */
    public static void putDeviceCardsToMap(Map dataMap, UniteDevice uniteDevice) {
        if (dataMap != null && uniteDevice != null) {
            String deviceCardStr = uniteDevice.getCardType();
            if (!TextUtils.isEmpty(deviceCardStr)) {
                try {
                    JSONObject joCard = new JSONObject(deviceCardStr);
                    Iterator<String> joKeys = joCard.keys();
                    while (joKeys.hasNext()) {
                        String key = joKeys.next();
                        switch (key) {
                            case "home_device_card":
                                dataMap.put("homeDeviceCard", joCard.opt(key));
                                break;
                            case "room_device_card":
                                dataMap.put("roomDeviceCard", joCard.opt(key));
                                break;
                            case "system_device_card":
                                dataMap.put("systemDeviceCard", joCard.opt(key));
                                break;
                        }
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * Does the same as putDeviceCardsToMap, but writes into a JSONObject. Errors from put are
     * rethrown as well.
     */
    public static void putDeviceCardsToJson(JSONObject jo, UniteDevice uniteDevice) {
        if (jo != null && uniteDevice != null) {
            String deviceCardStr = uniteDevice.getCardType();
            if (!TextUtils.isEmpty(deviceCardStr)) {
                try {
                    JSONObject joCard = new JSONObject(deviceCardStr);
                    Iterator<String> joKeys = joCard.keys();
                    while (joKeys.hasNext()) {
                        String key = joKeys.next();
                        switch (key) {
                            case "home_device_card":
                                jo.put("homeDeviceCard", joCard.opt(key));
                                break;
                            case "room_device_card":
                                jo.put("roomDeviceCard", joCard.opt(key));
                                break;
                            case "system_device_card":
                                jo.put("systemDeviceCard", joCard.opt(key));
                                break;
                        }
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
            }
        }
    }

    /**
     * For sub types 409, 431, 1025, 1030 and 1068 the payload's JSONObject replaces the converted
     * "properties" entry as a whole. Any other sub type, a null device or a missing payload leaves
     * the map untouched.
     */
    private void putPayloadProperties(UniteDevice uniteDevice, PayloadData payloadData, Map pluseData) {
        if (uniteDevice == null || payloadData == null || payloadData.getPayloadJSON() == null) {
            return;
        }
        int subDeviceType = uniteDevice.getSubDeviceType();
        switch (subDeviceType) {
            case 409:
            case 431:
            case 1025:
            case 1030:
            case 1068:
                try {
                    pluseData.put("properties", payloadData.getPayloadJSON());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Handles only info type 74. The push is processed into a family id and device ids. Only when
     * both are non-empty is it posted on EventBus and reported as privacyDeviceAuthorize under
     * family_manage_report.
     */
    public void onPrivacyDeviceApplyResponse(InfoPushMsg infoPushMsg) {
        if (infoPushMsg != null && infoPushMsg.getInfoType() == 74) {
            PrivacyDeviceApplyResponsePushMsg pushMsg = new PrivacyDeviceApplyResponsePushMsg();
            pushMsg.setPushMsg(infoPushMsg);
            pushMsg.processData();
            if (!TextUtils.isEmpty(pushMsg.getFamilyId()) && !TextUtils.isEmpty(pushMsg.getDeviceIdsString())) {
                EventBus.getDefault().post(pushMsg);
                Map data = new HashMap<>();
                data.put("familyId", pushMsg.getFamilyId());
                data.put("deviceIds", pushMsg.getDeviceIdsString());
                Map dataMap = new HashMap<>();
                dataMap.put("action", "privacyDeviceAuthorize");
                dataMap.put("data", data);
                Map resultMap = new HashMap<>();
                resultMap.put("namespace", "family_manage_report");
                resultMap.put("message", new Gson().toJson(dataMap));
                FlutterMessage.getInstance().sendToHost(resultMap);
            }
        }
    }

    /**
     * Filters the passed list in place, keeping the seven music properties (song, effect, mute,
     * volume, play mode, play status, audio source), and sends what is left as one
     * musicStatusChange under device_status_report. The caller's list is changed. A null list
     * sends nothing. A list with no music entries sends an empty data array.
     */
    public void reportMusicStatus(String uid, String deviceId, List<DevicePropertyStatus> statusList) {
        MyLogger.kLog().i("收到设备的属性状态。" + statusList);
        if (statusList != null) {
            Iterator<DevicePropertyStatus> iterator = statusList.iterator();
            while (iterator.hasNext()) {
                DevicePropertyStatus status = iterator.next();
                // 只保留音乐相关的属性
                if (!"music_current_song".equals(status.getProperty())
                        && !"music_audio_effect".equals(status.getProperty()) && !"mute".equals(status.getProperty())
                        && !"volume".equals(status.getProperty()) && !"music_play_mode".equals(status.getProperty())
                        && !"music_play_status".equals(status.getProperty())
                        && !"music_audio_source".equals(status.getProperty())) {
                    iterator.remove();
                }
            }
            try {
                JSONObject joData = new JSONObject();
                joData.put("action", "musicStatusChange");
                joData.put("uid", uid);
                joData.put("data", new JSONArray(new Gson().toJson(statusList)));
                Map resultMap = new HashMap<>();
                resultMap.put("namespace", "device_status_report");
                resultMap.put("message", joData.toString());
                FlutterMessage.getInstance().sendToHost(resultMap);
            } catch (Exception e) {
                MyLogger.commLog().e(e);
            }
        }
    }

    /**
     * Sends the member list as given, with no filtering and no null check, under its own report
     * namespace.
     */
    public void reportCurrentGroupMembers(List<String> members) {
        Map dataMap = new HashMap<>();
        dataMap.put("action", "groupManageCurrentGroupMembers");
        dataMap.put("currentGroupMembers", members);
        Map resultMap = new HashMap<>();
        resultMap.put("namespace", "group_manage_currentGroupMembers_report");
        resultMap.put("message", new Gson().toJson(dataMap));
        FlutterMessage.getInstance().sendToHost(resultMap);
    }

    /**
     * Posts the family change on EventBus before reporting it to Flutter. An empty family id does
     * neither.
     */
    public void reportPrivacyDeviceUpdateAll(String familyId) {
        if (TextUtils.isEmpty(familyId)) {
            return;
        }
        EventBus.getDefault().post(new PrivacyDeviceChangeEvent.Family(familyId));
        Map data = new HashMap<>();
        data.put("familyId", familyId);
        Map dataMap = new HashMap<>();
        dataMap.put("action", "privacyDeviceUpdateAll");
        dataMap.put("data", data);
        Map resultMap = new HashMap<>();
        resultMap.put("namespace", "family_manage_report");
        resultMap.put("message", new Gson().toJson(dataMap));
        FlutterMessage.getInstance().sendToHost(resultMap);
    }

    /**
     * Device types -2, 10087 and 10086 take the group JSON builder, and all others take
     * toStatusJson. The Gson used has JsonObjectSerializer registered, so that re-serializing the
     * org.json JSONObject gives its plain key/value JSON. Returns null when the JSON is empty or
     * fails to parse.
     */
    public String toFlutterJson(UniteDevice uniteDevice) {
        Gson gson = new GsonBuilder().registerTypeAdapter(JSONObject.class, new JsonObjectSerializer()).create();
        if (uniteDevice != null
                && (uniteDevice.getDeviceType() == -2 || uniteDevice.getDeviceType() == 10087 || uniteDevice.getDeviceType() == 10086)) {
            String json = buildUniteDeviceJson(uniteDevice, gson);
            try {
                if (!TextUtils.isEmpty(json)) {
                    return gson.toJson(new JSONObject(json));
                }
                MyLogger.wlog().e("uniteDeviceGroup.deviceId:" + uniteDevice.getDeviceId() + ", 转换失败");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            String json = toStatusJson(uniteDevice, gson);
            try {
                if (!TextUtils.isEmpty(json)) {
                    return gson.toJson(new JSONObject(json));
                }
                MyLogger.wlog().e("uniteDevice.deviceId:" + uniteDevice.getDeviceId() + ", 转换失败");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Takes the same group/non-group split as toFlutterJson, but returns org.json JSONObjects with
     * card fields added. Devices whose JSON is empty or invalid are logged and left out, so the
     * result can be shorter than the input. The list argument itself must not be null.
     */
    public List toJsonObjectList(List<UniteDevice> uniteDevices) {
        List result = new ArrayList<>();
        Gson gson = new Gson();
        for (UniteDevice uniteDevice : uniteDevices) {
            if (uniteDevice != null && (uniteDevice.getDeviceType() == -2 || uniteDevice.getDeviceType() == 10087
                    || uniteDevice.getDeviceType() == 10086)) {
                String json = buildUniteDeviceJson(uniteDevice, gson);
                try {
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jo = new JSONObject(json);
                        putDeviceCardsToJson(jo, uniteDevice);
                        result.add(jo);
                    } else {
                        MyLogger.wlog().e("uniteDeviceGroup.deviceId:" + uniteDevice.getDeviceId() + ", 转换失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                String json = toStatusJson(uniteDevice, gson);
                try {
                    if (!TextUtils.isEmpty(json)) {
                        JSONObject jo = new JSONObject(json);
                        putDeviceCardsToJson(jo, uniteDevice);
                        result.add(jo);
                    } else {
                        MyLogger.wlog().e("uniteDevice.deviceId:" + uniteDevice.getDeviceId() + ", 转换失败");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }

    /**
     * Applies only to IR-learning devices. These pass only when an IR code with at least one byte
     * is stored for the control order. Otherwise error 20002 is replied and false is returned. A
     * null value also fails. All other devices return true without a check.
     */
    public boolean checkIrCode(long serial, String nameSpace, Device device, UniteDevice uniteDevice, GeneralControlValue value) {
        if (device != null && ProductManager.getInstance().isIrLearnDevice(device)) {
            if (value != null) {
                DeviceIr deviceIr = DeviceIrDao.getInstance().getDeviceIr(device.getDeviceId(), value.getOrder());
                if (deviceIr != null && deviceIr.getIr() != null && deviceIr.getIr().length > 0) {
                    return true;
                }
            }
            getInstance().sendControlReply(serial, 20002, nameSpace, device, uniteDevice);
            return false;
        }
        return true;
    }

    /**
     * Same as toHmDeviceWithStatus with no status.
     */
    public HmDevice toHmDevice(Device device) {
        return toHmDeviceWithStatus(device, null);
    }

    /**
     * Converts through HmDevice.fromDevice, then copies the usage score from the common-device
     * table when the device has an entry there.
     */
    public HmDevice toHmDeviceWithStatus(Device device, DeviceStatus deviceStatus) {
        HmDevice hmDevice = HmDevice.fromDevice(device, deviceStatus);
        CommonDevice commonDevice = new CommonDeviceDao().getCommonDevice(device.getDeviceId());
        if (commonDevice != null) {
            hmDevice.setScore(commonDevice.getScore());
        }
        return hmDevice;
    }

    public void reportKeyBindChanged(int keyNo, String deviceId) {
        if (TextUtils.isEmpty(deviceId)) {
            return;
        }
        MyLogger.ylog().i("FlutterDeviceUtil, updateDevice: " + deviceId);
        // 延迟上报，只保留最后一次
        mainHandler.removeCallbacksAndMessages(null);
        mainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Map dataMap = new HashMap<>();
                    dataMap.put("keyNo", keyNo);
                    dataMap.put("deviceId", deviceId);
                    dataMap.put("action", "keyBindChangedReport");
                    Map resultMap = new HashMap<>();
                    resultMap.put("namespace", "device_manage_report");
                    resultMap.put("message", new Gson().toJson(dataMap));
                    FlutterMessage.getInstance().sendToHost(resultMap);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500L);
    }

    /**
     * Checks only whether the PROPERTIES constant appears anywhere in the payload text. A match
     * inside a value counts too. Null inputs or an empty payload give false.
     */
    public boolean payloadContainsProperties(Device device, PayloadData payloadData) {
        if (device != null && payloadData != null) {
            JSONObject payloadJSON = payloadData.getPayloadJSON();
            if (payloadJSON != null) {
                String payload = payloadJSON.toString();
                if (!TextUtils.isEmpty(payload)) {
                    return payload.contains(com.zenlavex.homemate.data.om.set.BasePropertyMap.PROPERTIES);
                }
            }
        }
        return false;
    }

    /**
     * This is the same test controlCurtain uses to decide whether to handle the control itself.
     */
    public boolean isNonRfCurtain(Device device) {
        return device != null && device.getDeviceType() == 52 && !ProductManager.isRfCurtainMotor(device);
    }

    /**
     * Asks every registered observer to refresh, in the order the manager returns them. With no
     * observers nothing happens.
     */
    public void refreshDeviceObservers() {
        List<FlutterDeviceObserver> observers = FlutterDeviceObserverManager.getInstance().getObservers();
        if (CollectionUtils.isNotEmpty(observers)) {
            for (FlutterDeviceObserver observer : observers) {
                observer.refreshDevices();
            }
        }
    }

    /**
     * A non-empty property takes precedence, giving order "set property". Otherwise a non-empty
     * cmd gives "exec cmd". Either text is parsed as a JSON object. Invalid JSON, or both empty,
     * returns null.
     */
    public GeneralControlValue buildGeneralControlValue(String property, String cmd) {
        try {
            if (!TextUtils.isEmpty(property)) {
                GeneralControlValue value = new GeneralControlValue();
                value.setOrder("set property");
                value.setTmControlObj(new JSONObject(property));
                return value;
            }
            if (!TextUtils.isEmpty(cmd)) {
                GeneralControlValue value = new GeneralControlValue();
                value.setOrder("exec cmd");
                value.setTmControlObj(new JSONObject(cmd));
                return value;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds a roomDevice request with the device's room id and the last BLE search token as its
     * serial, and hands it to a new FlutterDeviceManager as if it had come from Flutter.
     */
    public void sendRoomDevice(Device device) {
        if (device != null) {
            Map<String, Object> value = new HashMap<>();
            value.put("serial", FlutterDeviceManager.lastBleSearchToken);
            value.put("action", "roomDevice");
            value.put("namespace", "device_manage");
            value.put("roomId", device.getRoomId());
            new FlutterDeviceManager().handle(value);
        }
    }

    public static FlutterDeviceUtil getInstance() {
        return instance;
    }

    /**
     * Reads any JSON element as a string through getAsString.
     */
    private static class StringDeserializer implements JsonDeserializer<String> {
        @Override
        public String deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            return json.getAsString();
        }
    }

    /**
     * Writing delegates to Gson's default Object adapter. Reading builds Lists and LinkedTreeMaps
     * recursively and returns whole numbers as Integer, not Double. Example: 3.0 becomes 3 and 2.5
     * stays 2.5.
     */
    public static class ObjectTypeAdapter extends TypeAdapter<Object> {

        /**
         * The delegate is made once per adapter instance from a plain Gson, so writing does not go
         * through this adapter's own reading rules.
         */
        private final TypeAdapter<Object> delegate = new Gson().getAdapter(Object.class);

        @Override
        public void write(JsonWriter out, Object value) throws IOException {
            delegate.write(out, value);
        }

        @Override
        public Object read(JsonReader in) throws IOException {
            JsonToken token = in.peek();
            switch (token) {
                case BEGIN_ARRAY:
                    List<Object> list = new ArrayList<>();
                    in.beginArray();
                    while (in.hasNext()) {
                        list.add(read(in));
                    }
                    in.endArray();
                    return list;

                case BEGIN_OBJECT:
                    // LinkedTreeMap keeps the order in which the keys appear in the input.
                    Map<String, Object> map = new LinkedTreeMap<>();
                    in.beginObject();
                    while (in.hasNext()) {
                        map.put(in.nextName(), read(in));
                    }
                    in.endObject();
                    return map;

                case STRING:
                    return in.nextString();

                case NUMBER:
                    // Every number is read as a double first. The whole-number check that follows
                    // decides whether it comes back as int or as double.
                    double num = in.nextDouble();
                    // 整数不保留 .0
                    if (num % 1 == 0) {
                        return (int) num;
                    }
                    return num;

                case BOOLEAN:
                    return in.nextBoolean();

                case NULL:
                    in.nextNull();
                    return null;

                // An end token cannot start a value at this point, so it is rejected.
                default:
                    throw new IllegalStateException();
            }
        }
    }

    /**
     * Converts each value of an org.json JSONObject by parsing its toString form back into a Gson
     * JsonElement. Nested JSONObjects and JSONArrays therefore become real structures, not quoted
     * text, and a value that fails to parse is kept as a string. A JSONException while reading a
     * key is rethrown unchecked.
     */
    private static class JsonObjectSerializer implements JsonSerializer<JSONObject> {
        @Override
        public JsonElement serialize(JSONObject src, Type typeOfSrc, JsonSerializationContext context) {
            JsonObject jsonObject = new JsonObject();
            Gson gson = new Gson();
            Iterator<String> keys = src.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                try {
                    Object value = src.get(key);
                    try {
                        jsonObject.add(key, gson.fromJson(value.toString(), JsonElement.class)); // 尝试解析为JSON
                    } catch (JsonSyntaxException e) {
                        jsonObject.addProperty(key, value.toString()); // 解析失败，则作为字符串
                    }
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }

            }
            return jsonObject;
        }
    }
}
