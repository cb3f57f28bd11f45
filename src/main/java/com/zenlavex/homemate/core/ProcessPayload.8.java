package com.zenlavex.homemate.core;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.ChannelCollection;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.SensorData;
import com.zenlavex.homemate.bo.SensorEvent;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.common.lib.HMGson;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.Json;
import com.zenlavex.homemate.dao.SensorDataDao;
import com.zenlavex.homemate.dao.SensorEventDao;
import com.zenlavex.homemate.event.AddCameraEvent;
import com.zenlavex.homemate.event.AddIrKeyEvent;
import com.zenlavex.homemate.event.AddModifyTimingGroupEvent;
import com.zenlavex.homemate.event.AddRoomsEvent;
import com.zenlavex.homemate.event.BrightnessControlEvent;
import com.zenlavex.homemate.event.CancelCollectChannelEvent;
import com.zenlavex.homemate.event.CollectChannelEvent;
import com.zenlavex.homemate.event.DeleteActivateTimingGroupEvent;
import com.zenlavex.homemate.event.DeleteFamilyMemberEvent;
import com.zenlavex.homemate.event.DeleteIrKeyEvent;
import com.zenlavex.homemate.event.DeviceBindEvent;
import com.zenlavex.homemate.event.DeviceSettingEvent;
import com.zenlavex.homemate.event.FamilyMemberResponseEvent;
import com.zenlavex.homemate.event.InfoPushEvent;
import com.zenlavex.homemate.event.InviteFamilyMemberEvent;
import com.zenlavex.homemate.event.InviteUserEvent;
import com.zenlavex.homemate.event.LogoutEvent;
import com.zenlavex.homemate.event.ModifyIrKeyEvent;
import com.zenlavex.homemate.event.QuerySearchSpecialDataEvent;
import com.zenlavex.homemate.event.SensorDataReportEvent;
import com.zenlavex.homemate.event.SensorReportEvent;
import com.zenlavex.homemate.event.SetMessagePushEvent;
import com.zenlavex.homemate.event.TokenReportEvent;
import com.zenlavex.homemate.event.bindaction.remote.DeleteRemoteBindReportEvent;
import com.zenlavex.homemate.event.velravik.VelravikApplyServiceEven;
import com.zenlavex.homemate.event.velravik.VelravikGetTokenEvent;
import com.zenlavex.homemate.event.velravik.VelravikQueryShareUsersEvent;
import com.zenlavex.homemate.event.velravik.VelravikSearchUserNameEvent;
import com.zenlavex.homemate.model.velravik.VelravikAccessTokenUserNameBean;
import com.zenlavex.homemate.model.velravik.VelravikApplyServiceResponeBean;
import com.zenlavex.homemate.model.velravik.VelravikGetTokenBean;
import com.zenlavex.homemate.model.velravik.DeviceShareBean;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.push.InfoPushMsg;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns decoded reply payloads into EventBus events. Each handler posts one event, except
 * deleteRemoteBind and deviceBind, which post nothing when "uid" is absent or null. Handlers that
 * declare JSONException let parse errors propagate, and then no event is posted.
 */
public class ProcessPayload {

    /**
     * 取消绑定产生的上报
     *
     * @param cmd               发送面板控制命令的cmd
     * @param result            结果
     * @param serial            发送面板的数据的流水号
     * @param payloadJsonObject 返回的数据包
     * @throws JSONException 异常
     */
    private void deleteRemoteBind(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        // Without a non-null "uid" this payload is dropped entirely and no event is posted.
        if (!payloadJsonObject.isNull("uid")) {
            String uid = payloadJsonObject.optString("uid");
            List<String> successBindIds = null;
            List<BindFail> bindFails = null;
            // The lists are parsed only on success. On a failure result both stay null, not empty.
            if (result == 0) {
                JSONArray successsArray = payloadJsonObject.optJSONArray("successList");
                if (successsArray != null) {
                    successBindIds = ParseTableData.parseDeleteBinds(uid, successsArray);
                }
                JSONArray failArray = payloadJsonObject.optJSONArray("failList");
                if (failArray != null) {
                    bindFails = ParseTableData.parseBindFails(uid, failArray);
                }
            }
            EventBus.getDefault().post(new DeleteRemoteBindReportEvent(uid, cmd, serial, result, successBindIds, bindFails));
        }
    }

    /**
     * On success, one of deviceIr and kkIr is filled: kkIr when "kkIr" is present and non-null,
     * otherwise deviceIr. On failure both are null.
     */
    private void addIrKey(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        DeviceIr deviceIr = null;
        KKIr kkIr = null;
        // optString gives "" for a missing uid, so uid is never null here.
        String uid = payloadJsonObject.optString("uid");
        if (result == 0) {
            if (!payloadJsonObject.isNull("kkIr")) {
                kkIr = ParseTableData.parseKKIr(payloadJsonObject.optString("kkIr"));
            } else {
                // This parses the whole payload as the DeviceIr, not a nested object.
                deviceIr = ParseTableData.parseDeviceIr(uid, payloadJsonObject);
            }
        }
        // The cmd is the fixed value 63 rather than one passed in by the caller.
        EventBus.getDefault().post(new AddIrKeyEvent(63, serial, result, deviceIr, kkIr));
    }

    private void modifyIrKey(int result, long serial) {
        EventBus.getDefault().post(new ModifyIrKeyEvent(64, serial, result));
    }

    private void deleteIrKey(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        String uid = payloadJsonObject.optString("uid");
        String deviceIrId = null;
        String kkIrId = null;
        // This stays 0 when "type" is missing or JSON null.
        int type = 0;
        // The isNull check keeps a JSON null from reaching optString, which would return the text
        // "null". Missing or null ids stay Java null.
        if (!payloadJsonObject.isNull("deviceIrId")) {
            deviceIrId = payloadJsonObject.optString("deviceIrId");
        }
        if (!payloadJsonObject.isNull("kkIrId")) {
            kkIrId = payloadJsonObject.optString("kkIrId");
        }
        if (!payloadJsonObject.isNull("type")) {
            type = payloadJsonObject.optInt("type");
        }
        EventBus.getDefault().post(new DeleteIrKeyEvent(65, serial, result, deviceIrId, uid, kkIrId, type));
    }

    private void logout(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        String uid = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
        }
        EventBus.getDefault().post(new LogoutEvent(uid, cmd, serial, result));
    }

    private void infoPush(Context context, JSONObject payloadJsonObject) {
        MyLogger.jLog().d("payloadJsonObject=" + payloadJsonObject);
        try {
            // Unlike most handlers, this one catches JSONException itself. A bad push is logged
            // and no event is posted.
            InfoPushMsg infoPush = ParseTableData.parseInfoPush(context, payloadJsonObject);
            infoPush.setCurFamilyId(FamilyManager.getCurrentFamilyId());
            EventBus.getDefault().post(new InfoPushEvent(infoPush));
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    /**
     * 设定令牌时，返回的数据包
     *
     * @param cmd               发送面板控制命令的cmd
     * @param result            结果
     * @param serial            发送面板的数据的流水号
     * @param payloadJsonObject 返回的数据包
     * @throws JSONException
     */
    private void tokenReport(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        // The event carries only the fixed cmd 83, the serial and the result.
        EventBus.getDefault().post(new TokenReportEvent(83, serial, result));
    }

    /**
     * 推送产生的指令
     *
     * @param cmd               发送面板控制命令的cmd
     * @param result
     * @param serial
     * @param payloadJsonObject
     * @throws JSONException
     */
    private void sensorMessagePush(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        // optInt gives 0 when "type" is missing. The message is parsed and posted whatever the
        // result is.
        int type = payloadJsonObject.optInt("type");
        MessagePush messagePush = ParseTableData.parseMessagePush(payloadJsonObject);
        EventBus.getDefault().post(new SetMessagePushEvent(97, serial, result, type, messagePush));
    }

    private void inviteFamily(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        // These default to "" rather than null. Listeners get an empty string when a field is
        // missing or JSON null.
        String inviteId = "";
        String invitedToken = "";
        if (!payloadJsonObject.isNull("inviteId")) {
            inviteId = payloadJsonObject.optString("inviteId");
        }
        if (!payloadJsonObject.isNull("invitedToken")) {
            invitedToken = payloadJsonObject.optString("invitedToken");
        }
        EventBus.getDefault().post(new InviteFamilyMemberEvent(93, serial, result, inviteId, invitedToken));
    }

    private void deleteFamily(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        // This defaults to "" rather than null when missing or JSON null.
        String userToken = "";
        if (!payloadJsonObject.isNull("userToken")) {
            userToken = payloadJsonObject.optString("userToken");
        }
        EventBus.getDefault().post(new DeleteFamilyMemberEvent(94, serial, result, userToken));
    }

    private void familyResponse(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        EventBus.getDefault().post(new FamilyMemberResponseEvent(95, serial, result));
    }

    /**
     * add Camera.
     *
     * @param result           result.
     * @param serial           serial.
     * @param payloadJsonObject payloadJsonObject.
     * @throws JSONException jsonException.
     */
    private void addCamera(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        Device device = null;
        CameraInfo cameraInfo = null;
        String uid = payloadJsonObject.optString("uid");
        MyLogger.commLog().d("addCamera() -" + payloadJsonObject.toString());
        // The parts are parsed only on success. A failure posts null device and cameraInfo.
        if (result == 0) {
            if (!payloadJsonObject.isNull("camera")) {
                // getJSONObject throws JSONException when "camera" is not an object. The exception
                // propagates and the event is not posted.
                JSONObject cameraInfoJsonObject = payloadJsonObject.getJSONObject("camera");
                if (cameraInfoJsonObject != null) {
                    cameraInfo = ParseTableData.parseCameraInfo(uid, cameraInfoJsonObject);
                }
            }
            if (!payloadJsonObject.isNull("device")) {
                JSONObject deviceJsonObject = payloadJsonObject.getJSONObject("device");
                if (deviceJsonObject != null) {
                    device = ParseTableData.parseDevice(uid, deviceJsonObject);
                }
            }
        }
        EventBus.getDefault().post(new AddCameraEvent(54, serial, result, device, cameraInfo));
    }

    /**
     * 返回的设备绑定上报
     *
     * @param cmd               发送面板控制命令的cmd
     * @param result            结果
     * @param serial            发送面板的数据的流水号
     * @param payloadJsonObject 返回的数据包
     * @throws JSONException 异常
     */
    private void deviceBind(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        if (!payloadJsonObject.isNull("uid")) {
            String uid = payloadJsonObject.optString("uid");
            String password = null;
            if (!payloadJsonObject.isNull("password")) {
                password = payloadJsonObject.optString("password");
            }

            String model = null;
            if (!payloadJsonObject.isNull("model")) {
                model = payloadJsonObject.optString("model");
            }

            Gateway gateway = null;
            Device device = null;
            DeviceStatus deviceStatus = null;
            UserGatewayBind userGatewayBind = null;
            CameraInfo cameraInfo = null;
            List<Timing> timingList = null;
            List<TimingGroup> timingGroupList = null;
            List<FrequentlyMode> frequentlyModeList = null;
            if (result == 0) {
                // optJSONObject yields null for a missing key, so the parser receives null in that
                // case.
                gateway = ParseTableData.parseGateway(uid, payloadJsonObject.optJSONObject("gateway"));
                // has() is true even when the value is JSON null. optJSONObject then passes null
                // to the parser.
                if (payloadJsonObject.has("deviceStatus")) {
                    deviceStatus = ParseTableData.parseDeviceStatus(uid, payloadJsonObject.optJSONObject("deviceStatus"));
                }
                device = ParseTableData.parseDevice(uid, payloadJsonObject.optJSONObject("device"));
                userGatewayBind = ParseTableData.parseUserGatewayBind(payloadJsonObject.optJSONObject("userGatewayBind"));
                if (payloadJsonObject.has("camera")) {
                    cameraInfo = ParseTableData.parseCameraInfo(uid, payloadJsonObject.getJSONObject("camera"));
                }

                // isNull also covers a missing key, so absent lists stay null.
                if (!payloadJsonObject.isNull("timingList")) {
                    timingList = ParseTableData.parseTimings(uid, payloadJsonObject.getJSONArray("timingList"));
                }
                if (!payloadJsonObject.isNull("timingGroupList")) {
                    timingGroupList = ParseTableData.parseTimingGroupList(uid, payloadJsonObject.getJSONArray("timingGroupList"));
                }
                if (!payloadJsonObject.isNull("frequentlyMode")) {
                    frequentlyModeList = ParseTableData.parseFrequentlyModes(payloadJsonObject.getJSONArray("frequentlyMode"));
                }
            } else {
                // On failure only userGatewayBind is attempted. Any exception from it is swallowed
                // so the failure event is still posted.
                try {
                    userGatewayBind = ParseTableData.parseUserGatewayBind(payloadJsonObject.optJSONObject("userGatewayBind"));
                } catch (Exception e) {
                    // Ignored
                }
            }
            EventBus.getDefault().post(new DeviceBindEvent(uid, password, model, gateway, device, deviceStatus, userGatewayBind, cameraInfo, cmd, serial,
                    result, timingList, timingGroupList, frequentlyModeList));
        }
    }

    private void addModifyTimingGroup(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        TimingGroup timingGroup = null;
        List<Timing> timings = null;
        if (result == 0) {
            if (!payloadJsonObject.isNull("timingGroup")) {
                timingGroup = ParseTableData.parseTimingGroup(payloadJsonObject.getJSONObject("timingGroup"));
            }
            if (!payloadJsonObject.isNull("timingList")) {
                // Unlike deviceBind, timings here are parsed without a uid.
                timings = ParseTableData.parseTimings(payloadJsonObject.getJSONArray("timingList"));
            }
        }
        // The caller's cmd is forwarded unchanged.
        EventBus.getDefault().post(new AddModifyTimingGroupEvent(cmd, serial, result, timingGroup, timings));
    }

    private void deleteActivateTimingGroup(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        String timingGroupId = null;
        if (result == 0) {
            if (!payloadJsonObject.isNull("timingGroupId")) {
                timingGroupId = payloadJsonObject.optString("timingGroupId");
            }
        }

        EventBus.getDefault().post(new DeleteActivateTimingGroupEvent(cmd, serial, result, timingGroupId));
    }

    private void collectChannel(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        ChannelCollection channelCollection = null;
        if (result == 0) {
            // On success "channelCollection" must be an object. Otherwise getJSONObject throws and
            // no event is posted.
            channelCollection = ParseTableData.parseChannelCollection(payloadJsonObject.getJSONObject("channelCollection"));
        }

        EventBus.getDefault().post(new CollectChannelEvent(cmd, serial, result, channelCollection));
    }

    private void cancelCollectChannel(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        String channelCollectionId = null;
        if (result == 0) {
            // optString gives "" when the key is missing, so a success result yields "" rather
            // than null.
            channelCollectionId = payloadJsonObject.optString("channelCollectionId");
        }

        EventBus.getDefault().post(new CancelCollectChannelEvent(cmd, serial, result, channelCollectionId));
    }

    private void inviteUser(int cmd, int result, long serial) {
        EventBus.getDefault().post(new InviteUserEvent(cmd, serial, result));
    }

    /**
     * The Velravik handlers take (cmd, serial, result), not the (cmd, result, serial) order the
     * others use.
     */
    private void velravikSearchUserName(int cmd, long serial, int result, JSONObject payloadJsonObject) throws JSONException {
        List<VelravikAccessTokenUserNameBean> userNameList = null;
        if (!payloadJsonObject.isNull("userNameList")) {
            // The cast throws ClassCastException if "userNameList" is not an array.
            JSONArray jsonArray = (JSONArray) payloadJsonObject.get("userNameList");
            userNameList = ParseTableData.parseVelravikAccessTokenList(jsonArray);
        }
        EventBus.getDefault().post(new VelravikSearchUserNameEvent(cmd, serial, result, userNameList));
    }

    private void velravikQueryShareUsers(int cmd, long serial, int result, JSONObject payloadJsonObject) throws JSONException {
        // The bean is always created, so listeners get a non-null bean even on failure or with an
        // empty payload.
        DeviceShareBean deviceShareBean = new DeviceShareBean();
        if (!payloadJsonObject.isNull("uid")) {
            deviceShareBean.setUid(payloadJsonObject.optString("uid"));
        }
        if (!payloadJsonObject.isNull("userList")) {
            JSONArray jsonArray = (JSONArray) payloadJsonObject.get("userList");
            deviceShareBean.setShareAccoutBeenList(ParseTableData.parseVelravikAccoutBeanList(jsonArray));
        }
        EventBus.getDefault().post(new VelravikQueryShareUsersEvent(cmd, serial, result, deviceShareBean));
    }

    private void velravikGetAccessToken(int cmd, long serial, int result, JSONObject payloadJsonObject) throws JSONException {
        VelravikGetTokenBean velravikGetTokenBean = new VelravikGetTokenBean();
        if (!payloadJsonObject.isNull("danaUserName")) {
            velravikGetTokenBean.setDanaUserName(payloadJsonObject.optString("danaUserName"));
        }

        if (!payloadJsonObject.isNull("danaUID")) {
            velravikGetTokenBean.setDanaUID(payloadJsonObject.optString("danaUID"));
        }

        if (!payloadJsonObject.isNull("accessToken")) {
            velravikGetTokenBean.setAccessToken(payloadJsonObject.optString("accessToken"));
        }

        if (!payloadJsonObject.isNull("tokenSecret")) {
            velravikGetTokenBean.setTokenSecret(payloadJsonObject.optString("tokenSecret"));
        }
        EventBus.getDefault().post(new VelravikGetTokenEvent(cmd, serial, result, velravikGetTokenBean));
    }

    private void danaleapplyServiceAndBind(int cmd, long serial, int result, JSONObject payloadJsonObject) throws JSONException {

        VelravikApplyServiceResponeBean velravikApplyServiceResponeBean = new VelravikApplyServiceResponeBean();
        if (!payloadJsonObject.isNull("response")) {
            // "response" holds JSON text, not an object, and is parsed a second time here.
            // Malformed text throws JSONException and no event is posted.
            String respone = payloadJsonObject.optString("response");
            JSONObject responeJsonObject = new JSONObject(respone);
            if (!responeJsonObject.isNull("code")) {
                velravikApplyServiceResponeBean.setCode(responeJsonObject.optInt("code"));
            }

            if (!responeJsonObject.isNull("request_id")) {
                // optInt gives 0 when "request_id" cannot be read as a number.
                velravikApplyServiceResponeBean.setRequest_id(responeJsonObject.optInt("request_id"));
            }
            if (!responeJsonObject.isNull("code_msg")) {
                velravikApplyServiceResponeBean.setCode_msg(responeJsonObject.optString("code_msg"));
            }
            if (!responeJsonObject.isNull("body")) {
                velravikApplyServiceResponeBean.setBody(responeJsonObject.optString("body"));
            }
        }
        EventBus.getDefault().post(new VelravikApplyServiceEven(cmd, serial, result, velravikApplyServiceResponeBean));
    }

    /**
     * 控制智能灯时返回的数据包
     *
     * @param cmd    发送面板控制命令的cmd
     * @param result 结果
     * @param uid    uid
     * @param serial 流水号
     */
    private void brightnessControl(int cmd, int result, String uid, long serial) {
        EventBus.getDefault().post(new BrightnessControlEvent(cmd, serial, uid, result));
    }

    private void DeviceSettingRequest(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        Gson gson = HMGson.getInstance().getGson();
        // The whole payload is mapped onto a single DeviceSetting, whatever the result is.
        DeviceSetting deviceSetting = gson.fromJson(payloadJsonObject.toString(), DeviceSetting.class);
        DeviceSettingEvent event = new DeviceSettingEvent(185, serial, result, deviceSetting);
        if (payloadJsonObject.has("deviceSettings")) {
            // For an array value, optString returns its JSON text, which is then parsed into the
            // list.
            String json = payloadJsonObject.optString("deviceSettings");
            List<DeviceSetting> deviceSettings = Json.get().toList(json, DeviceSetting[].class);
            event.setDeviceSettings(deviceSettings);
        }
        EventBus.getDefault().post(event);
    }


    private void sensorDataReport(int result, long serial, JSONObject payloadJsonObject) throws JSONException {

        String uid = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
        }
        String deviceId = null;
        if (!payloadJsonObject.isNull("deviceId")) {
            deviceId = payloadJsonObject.optString("deviceId");
        }
        SensorData sensorData = new SensorData();
        // Each optInt yields 0 for a missing or non-numeric field, and that 0 is stored as a real
        // reading.
        int timestamp = payloadJsonObject.optInt("timestamp");
        int batteryValue = payloadJsonObject.optInt("batteryValue");
        int coConcentration = payloadJsonObject.optInt("coConcentration");
        int hchoConcentration = payloadJsonObject.optInt("hchoConcentration");
        int temperature = payloadJsonObject.optInt("temperature");
        int humidity = payloadJsonObject.optInt("humidity");
        int alarmStatus = payloadJsonObject.optInt("alarmStatus");

        sensorData.setUid(uid);
        sensorData.setDeviceId(deviceId);
        sensorData.setTimestamp(timestamp);
        sensorData.setBatteryValue(batteryValue);
        sensorData.setCoConcentration(coConcentration);
        sensorData.setHchoConcentration(hchoConcentration);
        sensorData.setTemperature(temperature);
        sensorData.setHumidity(humidity);
        sensorData.setAlarmStatus(alarmStatus);

        // The DAO takes a list, so the single reading is wrapped in a one-element list.
        List<SensorData> sensorDatas = new ArrayList<>();
        sensorDatas.add(sensorData);
        // The reading is stored before the event is posted, so listeners that read the table see
        // the new row. This happens whatever the result is.
        new SensorDataDao().updateListData(sensorDatas);

        EventBus.getDefault().post(new SensorDataReportEvent(143, serial, sensorData, result));
    }

    /**
     * 推送报警事件
     *
     * @param result
     * @param serial
     * @param payloadJsonObject
     * @throws JSONException
     */
    private void sensorEventReport(int result, long serial, JSONObject payloadJsonObject) throws JSONException {

        Gson gson = HMGson.getInstance().getGson();
        SensorEvent sensorEvent = gson.fromJson(payloadJsonObject.toString(), SensorEvent.class);
        // The row is updated before posting so listeners read the new state. This happens whatever
        // the result is.
        new SensorEventDao().updateSensorEventByUid(sensorEvent);
        EventBus.getDefault().post(new SensorReportEvent(144, serial, sensorEvent, result));
    }

    private void searchSpecialData(int result, long serial, JSONObject payloadJsonObject) {
        List<MessageSecurity> messageList = null;
        // Only here and in addRoomsRequest is a null payload tolerated. It still posts the event
        // with a null list.
        if (result == 0 && payloadJsonObject != null) {
            JSONArray tableNameList = payloadJsonObject.optJSONArray("tableNameList");

            if (tableNameList != null) {
                int length = tableNameList.length();
                for (int i = 0; i < length; i++) {
                    try {
                        String tableName = (String) tableNameList.get(i);


                        // Only "messageSecurity" is read, and other table names are ignored. If it
                        // is listed twice, the later parse replaces the earlier one.
                        if (tableName.equals("messageSecurity")) {
                            JSONArray data = payloadJsonObject.optJSONArray(tableName);
                            messageList = ParseTableData.parseUserMessage(data);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // The event is posted even when nothing was parsed. Its list is then null.
        QuerySearchSpecialDataEvent querySearchSpecialDataEvent = new QuerySearchSpecialDataEvent(250, serial, result);
        querySearchSpecialDataEvent.setMessageSecurityList(messageList);
        EventBus.getDefault().post(querySearchSpecialDataEvent);
    }

    private void addRoomsRequest(int result, long serial, JSONObject payloadJsonObject) {
        List<Room> roomList = null;
        if (result == 0 && payloadJsonObject != null) {
            JSONArray roomsListArray = payloadJsonObject.optJSONArray("rooms");
            if (roomsListArray != null) {
                Gson gson = HMGson.getInstance().getGson();
                // The anonymous TypeToken subclass keeps the List<Room> element type for Gson.
                roomList = gson.fromJson(roomsListArray.toString(), new TypeToken<List<Room>>() {
                }.getType());
            }
        }

        // On failure, or when "rooms" is missing, roomList is null rather than empty.
        EventBus.getDefault().post(new AddRoomsEvent(270, serial, result, roomList));
    }

    /**
     * 注册EventBus
     */
    public void register() {
        // greenrobot EventBus throws when the same subscriber is registered twice. This check
        // makes repeated register() calls harmless.
        if (!(EventBus.getDefault().isRegistered(this))) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * 反注册EventBus
     */
    public void unregister() {
        // The check makes unregister() a no-op when the object is not registered, so calling it
        // twice or before register() does nothing.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

}
