package com.zenlavex.homemate.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.bo.MessageLast;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.bo.QueryNotificationData;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.SensorHourData;
import com.zenlavex.homemate.bo.authority.AuthorityDevice;
import com.zenlavex.homemate.bo.authority.AuthorityRoom;
import com.zenlavex.homemate.bo.authority.AuthorityScene;
import com.zenlavex.homemate.common.lib.HMGson;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dao.FamilyUsersDao;
import com.zenlavex.homemate.dao.MessageLastDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.event.AddSceneBindEvent;
import com.zenlavex.homemate.event.AddSceneEvent;
import com.zenlavex.homemate.event.AlarmLevelSetEvent;
import com.zenlavex.homemate.event.AlarmMuteSetEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ClearArmEvent;
import com.zenlavex.homemate.event.DeleteSceneBindEvent;
import com.zenlavex.homemate.event.DeleteSceneEvent;
import com.zenlavex.homemate.event.HeartbeatEvent;
import com.zenlavex.homemate.event.ModifySceneBindEvent;
import com.zenlavex.homemate.event.ModifySceneEvent;
import com.zenlavex.homemate.event.QueryLastMessageEvent;
import com.zenlavex.homemate.event.QueryUserMessageEvent;
import com.zenlavex.homemate.event.SensorAverageEvent;
import com.zenlavex.homemate.event.family.ModifyAuthroityRoomEvent;
import com.zenlavex.homemate.event.family.QueryAdminFamilyEvent;
import com.zenlavex.homemate.event.family.QueryFamilyDeviceAuthroityEvent;
import com.zenlavex.homemate.event.family.QueryFamilyEvent;
import com.zenlavex.homemate.event.family.QueryFamilyInfoEvent;
import com.zenlavex.homemate.event.family.QueryFamilyRoomAuthroityEvent;
import com.zenlavex.homemate.event.family.QueryFamilySceneAuthroityEvent;
import com.zenlavex.homemate.event.family.QueryFamilyUsersEvent;
import com.zenlavex.homemate.event.family.QueryNotificationAuthEvent;
import com.zenlavex.homemate.model.device.DeviceDeletedReportEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.sharedPreferences.GatewayOnlineCache;
import com.zenlavex.homemate.util.DeviceUtil;
import com.zenlavex.homemate.util.GatewayTool;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns payload JSON from the server into events posted on the EventBus, covering
 * messages, families, authority lists, sensor averages, alarms, and scenes with their binds.
 */
public class ProcessPayload {
    private Context mContext;

    private void deviceDeletedReport(int result, long index, JSONObject payloadJsonObject) throws
            JSONException {
        String uid = null;
        // Guarding with isNull keeps uid null for a missing or JSON-null field; optString alone
        // would return "" for a missing key and the text "null" for a JSON null.
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
        }
        String deviceId = null;
        if (!payloadJsonObject.isNull("deviceId")) {
            deviceId = payloadJsonObject.optString("deviceId");
            // When deviceId is present, only that device under uid is removed, even if uid is
            // null. Otherwise a non-empty uid removes the whole Wi-Fi device or hub from the
            // current family. The event is posted in every case, even when neither field is
            // present.
            DeviceUtil.delDevice(uid, deviceId);
        } else {
            if (!TextUtils.isEmpty(uid)) {
                GatewayTool.deleteWifiDeviceOrHub(mContext, FamilyManager.getCurrentFamilyId(), uid);
            }
        }
        EventBus.getDefault().post(new DeviceDeletedReportEvent(uid, deviceId, index, result));
    }

    private void queryLastMessage(int result, long index, JSONObject payloadJsonObject) {
        QueryLastMessageEvent event = new QueryLastMessageEvent(171, index, result);
        try {
            if (result == 0) {
                JSONArray messageArray = payloadJsonObject.getJSONArray("data");
                List<MessageLast> messageLastList = ParseTableData.parseMessagesLast(messageArray);
                // A null or empty list leaves the stored last messages untouched and the event
                // without a list.
                if (messageLastList != null && messageLastList.size() > 0) {
                    MessageLastDao messageLastDao = new MessageLastDao();
                    messageLastDao.updateListData(messageLastList);
                    event.setMessageList(messageLastList);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        EventBus.getDefault().post(event);
    }

    private void queryUserMessage(int result, int cmd, long index, JSONObject payloadJsonObject) {
        List<MessageCommon> messageCommonList;
        List<MessageSecurity> messageSecurityList;
        QueryUserMessageEvent queryUserMessageEvent = new QueryUserMessageEvent(cmd, index, result);
        // The raw payload is attached whatever the result, unlike the device authority query,
        // which attaches it only on success.
        queryUserMessageEvent.setPayloadJson(payloadJsonObject);
        try {
            if (result == 0) {
                // optString gives "" when tableName is missing, so equals never sees null. Any
                // other name posts the event with neither list set.
                String tableName = payloadJsonObject.optString("tableName");
                if (tableName.equals("messageSecurity")) {
                    messageSecurityList = ParseTableData.parseUserMessage(payloadJsonObject.getJSONArray("data"));
                    queryUserMessageEvent.setMessageSecurityList(messageSecurityList);
                } else if (tableName.equals("messageCommon")) {
                    messageCommonList = ParseTableData.parseMessageCommons(payloadJsonObject.getJSONArray("data"));
                    queryUserMessageEvent.setMessageCommonList(messageCommonList);
                }
            }
        } catch (JSONException e) {
            MyLogger.commLog().e(e);
        }
        EventBus.getDefault().post(queryUserMessageEvent);
    }

    private void queryFamilyList(int result, long index, JSONObject payloadJsonObject) {
        QueryFamilyEvent event = new QueryFamilyEvent(new BaseEvent(201, index, result));
        try {
            if (result == 0) {
                JSONObject jsonObject = new JSONObject(payloadJsonObject.toString());
                // optInt gives 0 when type is missing, so a payload without type is handled like
                // type 0 and writes to the database.
                int type = jsonObject.optInt("type");
                String userId = jsonObject.optString("userId");
                event.setUserId(userId);
                event.setType(type);
                JSONArray messageArray = payloadJsonObject.getJSONArray("familyList");
                List<Family> familyList = ParseTableData.parseFamilies(messageArray);
                if (familyList != null && familyList.size() > 0) {
                    for (int i = 0; i < familyList.size(); i++) {
                        Family family = familyList.get(i);
                        // The user id and sequence are set only when userId is non-empty. The
                        // sequence is the 1-based list position, so the third family gets 3.
                        if (family != null && !StringUtil.isEmpty(userId)) {
                            family.setUserid(userId);
                            family.setSequence(i + 1);
                        }
                    }
                    // Only type 0 changes the stored families. Other types only carry the list on
                    // the event.
                    if (type == 0) {
                        FamilyDao dao = FamilyDao.getInstance();
                        dao.updateListData(userId, familyList);
                    }
                    event.setFamilyList(familyList);
                } else {
                    //删除所有家庭
                    if (type == 0) {
                        // For type 0, an empty or unparsed list removes every stored family of
                        // this user, and the event is posted without a family list.
                        FamilyDao dao = FamilyDao.getInstance();
                        dao.deleteAllFamily(userId);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        EventBus.getDefault().post(event);
    }

    private void queryAdminFamilyList(int result, long index, JSONObject payloadJsonObject) {
        QueryAdminFamilyEvent event = new QueryAdminFamilyEvent(new BaseEvent(240, index, result));
        try {
            if (result == 0) {
                // getString throws when userId is missing. The exception is caught below and the
                // event is posted without a user id or family list.
                String userId = new JSONObject(payloadJsonObject.toString()).getString("userId");
                event.setUserId(userId);
                JSONArray messageArray = payloadJsonObject.getJSONArray("familyList");
                List<Family> familyList = ParseTableData.parseFamilies(messageArray);
                event.setFamilyList(familyList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        EventBus.getDefault().post(event);
    }

    private void queryFamilyInfo(int result, long index, JSONObject payloadJsonObject) {
        QueryFamilyInfoEvent event = new QueryFamilyInfoEvent(new BaseEvent(241, index, result));
        try {
            // A missing or JSON-null family posts the event with no family set.
            if (result == 0 && !payloadJsonObject.isNull("family")) {
                JSONObject jsonObject = payloadJsonObject.getJSONObject("family");
                if (result == 0) {
                    Gson gson = HMGson.getInstance().getGson();
                    Family family = gson.fromJson(jsonObject.toString(), Family.class);
                    event.setFamily(family);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        EventBus.getDefault().post(event);
    }

    private void queryFamilyMemberList(int result, long index, JSONObject payloadJsonObject) {
        QueryFamilyUsersEvent event = new QueryFamilyUsersEvent(new BaseEvent(179, index, result));
        if (result == 0) {
            try {
                JSONArray messageArray = payloadJsonObject.getJSONArray("fuList");
                List<FamilyMember> familyList = ParseTableData.parseFamilyUsers(messageArray);
                // A non-null list, even an empty one, is passed to the DAO and set on the event.
                if (familyList != null) {
                    FamilyUsersDao familyUsersDao = FamilyUsersDao.getInstance();
                    familyUsersDao.updateListData(familyList);
                    event.setFamilyUsersList(familyList);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        EventBus.getDefault().post(event);
    }


    /**
     * Nothing here throws. Missing familyId or objId become "", and a failed query posts the event
     * with no fields set.
     */
    private void queryNotificationAuthList(int result, long index, JSONObject payloadJsonObject) {
        QueryNotificationAuthEvent event = new QueryNotificationAuthEvent(new BaseEvent(276, index, result));
        if (result == 0) {
            String familyId = payloadJsonObject.optString("familyId");
            String objId = payloadJsonObject.optString("objId");
            JSONArray dataJsonArray = payloadJsonObject.optJSONArray("data");
            List<QueryNotificationData> data = ParseTableData.parseNotificationAuthData(dataJsonArray);
            event.setFamilyId(familyId);
            event.setObjId(objId);
            event.setData(data);
        }
        EventBus.getDefault().post(event);
    }

    /**
     * 查询家庭成员的空间权限回调
     */
    private void queryFamilyAuthorityRoomList(int result, long index, JSONObject payloadJsonObject) {
        QueryFamilyRoomAuthroityEvent event = new QueryFamilyRoomAuthroityEvent(new BaseEvent
                (234, index, result));
        if (result == 0) {
            try {
                JSONArray messageArray = payloadJsonObject.getJSONArray("data");
                List<AuthorityRoom> authorityRooms = ParseTableData.parseFamilyAuthroityRoomList(messageArray);
                if (authorityRooms != null) {
                    event.setAuthorityRooms(authorityRooms);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        EventBus.getDefault().post(event);
    }

    /**
     * 查询家庭成员的场景权限回调
     */
    private void queryFamilyAuthoritySceneList(int result, long index, JSONObject payloadJsonObject) {
        QueryFamilySceneAuthroityEvent event = new QueryFamilySceneAuthroityEvent(new BaseEvent(259, index, result));
        if (result == 0) {
            try {
                JSONArray messageArray = payloadJsonObject.getJSONArray("data");
                List<AuthorityScene> authorityScenes = ParseTableData.parseFamilyAuthroitySceneList(messageArray);
                if (authorityScenes != null) {
                    event.setAuthorityScenes(authorityScenes);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        EventBus.getDefault().post(event);
    }

    /**
     * 查询家庭成员的设备权限回调
     */
    private void queryFamilyAuthorityDeviceList(int result, long index, JSONObject payloadJsonObject) {
        QueryFamilyDeviceAuthroityEvent event = new QueryFamilyDeviceAuthroityEvent(new BaseEvent
                (235, index, result));
        if (result == 0) {
            // The payload is attached only on success, before parsing, so it is there even when
            // parsing the data array fails.
            event.setPayloadJson(payloadJsonObject);
            try {
                JSONArray messageArray = payloadJsonObject.getJSONArray("data");
                List<AuthorityDevice> authorityDevices = ParseTableData.parseFamilyAuthroityDeviceList(messageArray);
                if (authorityDevices != null) {
                    event.setAuthorityDevices(authorityDevices);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        EventBus.getDefault().post(event);

    }

    /**
     * 设置成员是否能够操作家庭中房间的权限
     */
    private void modifyRoomAuthroity(int result, long index, JSONObject payloadJsonObject) throws JSONException {
        // The defaults apply when a key is absent: roomId "" and isAuthorized 1. getInt throws for
        // a non-numeric value, and the exception goes to the caller without posting the event.
        String roomId = "";
        int isAuthorized = 1;
        if (payloadJsonObject.has("roomId")) {
            roomId = payloadJsonObject.optString("roomId");
        }
        if (payloadJsonObject.has("isAuthorized")) {
            isAuthorized = payloadJsonObject.getInt("isAuthorized");
        }
        ModifyAuthroityRoomEvent event = new ModifyAuthroityRoomEvent(236, index, result
                , isAuthorized, roomId);
        EventBus.getDefault().post(event);
    }

    
    /**
     * Every parsed entry is stamped with the same envelope fields: familyId ("" if absent),
     * deviceId ("" if null), uid (may be null) and dataType as text, for example 2 becomes "2", or
     * "-1" when absent.
     */
    public void querySensorAverage(int result, long index, JSONObject payloadJsonObject) throws JSONException {
        String uid = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
        }
        List<SensorHourData> dataList = null;
        int dataType = -1;
        String familyId = "";
        String deviceId = null;
        if (!payloadJsonObject.isNull("deviceId")) {
            deviceId = payloadJsonObject.optString("deviceId");
        }
        if (!payloadJsonObject.isNull("data")) {
            dataList = ParseTableData.parseSensorData(payloadJsonObject.getJSONArray("data"));
        }
        if (!payloadJsonObject.isNull("dataType")) {
            dataType = payloadJsonObject.optInt("dataType");
        }
        if (!payloadJsonObject.isNull("familyId")) {
            familyId = payloadJsonObject.optString("familyId");
        }
        // dataList stays null when data is missing or JSON null, and the event then carries null.
        if (dataList != null) {
            for (SensorHourData data : dataList) {
                data.setFamilyId(familyId);
                data.setDeviceId(deviceId != null ? deviceId : "");
                data.setDataType(dataType + "");
                data.setUid(uid);
            }
        }
        SensorAverageEvent sensorAverageEvent = new SensorAverageEvent(163, index, result, dataList);
        sensorAverageEvent.setDataType(dataType);
        EventBus.getDefault().post(sensorAverageEvent);
    }

    public void clearArm(int result, long index, JSONObject payloadJsonObject) throws JSONException {
        String uid = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
        }
        // The uid is null when missing or JSON null. The event is posted for any result.
        ClearArmEvent clearArmEvent = new ClearArmEvent(151, index, uid, result);
        EventBus.getDefault().post(clearArmEvent);
    }

    public void setArmLevel(int result, long index, JSONObject payloadJsonObject) throws JSONException {
        String uid = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
        }
        AlarmLevelSetEvent setEvent = new AlarmLevelSetEvent(149, index, uid, result);
        EventBus.getDefault().post(setEvent);
    }

    public void setArmMuteStatus(int result, long index, JSONObject payloadJsonObject) throws JSONException {
        String uid = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
        }
        AlarmMuteSetEvent setEvent = new AlarmMuteSetEvent(152, index, uid, result);
        EventBus.getDefault().post(setEvent);
    }

    private void heartbeat(int result, long index, JSONObject payloadJsonObject) throws JSONException {
        String uid = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
            // Only a present uid marks a gateway online. The heartbeat event is posted either way,
            // with a null uid otherwise.
            GatewayOnlineCache.setOnline(mContext, uid);
        }
        HeartbeatEvent heartbeatEvent = new HeartbeatEvent(32, index, result, uid);
        EventBus.getDefault().post(heartbeatEvent);
    }


    private void addScene(int result, long index, JSONObject payloadJsonObject) throws JSONException {
        String uid = null;
        Scene scene = null;
        int limitCount = -1;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
            // A scene is parsed only on result 0 with a uid present. limitCount is read only for
            // result 74 and stays -1 otherwise.
            if (result == 0) {
                scene = ParseTableData.parseScene(uid, payloadJsonObject);
            } else if (result == 74) {
                limitCount = payloadJsonObject.optInt("limitCount");
            }
        }
        AddSceneEvent addSceneEvent = new AddSceneEvent(uid, scene, 19, index, result, limitCount);
        EventBus.getDefault().post(addSceneEvent);
    }

    private void addSceneServer(int result, long index, JSONObject payloadJsonObject) throws JSONException {
        String uid = null;
        // scene starts as an empty Scene, so this event never carries a null scene even when scene
        // is missing or the result is not 0.
        Scene scene = new Scene();
        int limitCount = -1;
        if (!payloadJsonObject.isNull("scene")) {
            JSONObject sceneJson = payloadJsonObject.getJSONObject("scene");
            if (result == 0) {
                scene = ParseTableData.parseSceneServer(sceneJson);
            } else if (result == 74) {
                limitCount = payloadJsonObject.optInt("limitCount");
            }
        }
        AddSceneEvent addSceneEvent = new AddSceneEvent(uid, scene, 191, index, result, limitCount);
        EventBus.getDefault().post(addSceneEvent);
    }

    private void modifyScene(int result, long index, JSONObject payloadJsonObject) throws JSONException {
        String uid = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
        }
        // Only the uid is reported. Any scene fields in the payload are not read.
        ModifySceneEvent modifySceneEvent = new ModifySceneEvent(uid, 20, index, result);
        EventBus.getDefault().post(modifySceneEvent);
    }

    private void modifySceneServer(int result, long index, JSONObject payloadJsonObject) throws JSONException {
        String uid = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
        }
        ModifySceneEvent modifySceneEvent = new ModifySceneEvent(uid, 192, index, result);
        EventBus.getDefault().post(modifySceneEvent);
    }

    private void deleteScene(int result, long index, JSONObject payloadJsonObject) throws JSONException {
        String uid = null;
        String sceneNo = "";
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
            // The result is read or rewritten only when uid is present. Result 1 becomes 0 but
            // sceneNo stays "", and with a null uid the result is posted exactly as received.
            if (result == 0) {
                sceneNo = payloadJsonObject.optString("sceneNo"); // Success
            } else if (result == 1) {
                // Reported as success
                result = 0;
            }
        }
        DeleteSceneEvent deleteSceneEvent = new DeleteSceneEvent(uid, sceneNo, 21, index, result);
        EventBus.getDefault().post(deleteSceneEvent);
    }

    private void deleteSceneServer(int result, long index, JSONObject payloadJsonObject) throws JSONException {
        String uid = null;
        String sceneNo = "";
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
        }
        if (payloadJsonObject.has("sceneNo")) {
            sceneNo = payloadJsonObject.optString("sceneNo");
        }

        // On failure, report the first status 8 or 73 found in the fail list
        if (result != 0) {
            // optJSONArray gives null for a missing or non-array failList, so the server result is
            // then posted unchanged.
            JSONArray failLists = payloadJsonObject.optJSONArray("failList");
            if (failLists != null) {
                int count = failLists.length();
                for (int i = 0; i < count; i++) {
                    JSONObject jsonObject = failLists.getJSONObject(i);
                    if (jsonObject != null) {
                        int status = jsonObject.optInt("status");
                        // The first entry with status 8 or 73 replaces the result. Other statuses
                        // are ignored, and if none match the original non-zero result stays.
                        if (8 == status
                                || 73 == status) {
                            result = status;
                            break;
                        }
                    }
                }
            }
        }

        DeleteSceneEvent deleteSceneEvent = new DeleteSceneEvent(uid, sceneNo, 193, index, result);
        EventBus.getDefault().post(deleteSceneEvent);
    }

    private void addSceneBind(int cmd, int result, long index, JSONObject payloadJsonObject) throws JSONException {
        // The payload is ignored. The event always carries an empty sceneNo and three empty lists.
        AddSceneBindEvent addSceneBindEvent = new AddSceneBindEvent(cmd, index, result,
                "",
                new ArrayList<>(),
                new ArrayList<>(), new ArrayList<>());
        EventBus.getDefault().post(addSceneBindEvent);
    }

    /**
     * @param cmd               命令ID.
     * @param result            结果.
     * @param index             命令序号，回复时一致，由发送者自定义.
     * @param payloadJsonObject payload.
     * @throws JSONException
     */
    private void addSceneBindServer(int cmd, int result, long index, JSONObject payloadJsonObject) throws JSONException {
        // optString gives "" for a missing sceneNo. successList and exitList stay null when
        // absent, while failList is never null.
        String sceneNo = payloadJsonObject.optString("sceneNo");
        List<SceneBind> successList = null;
        // 新增场景绑定成功列表
        if (payloadJsonObject.has("successList")) {
            JSONArray jsonArray = payloadJsonObject.getJSONArray("successList");
            successList = ParseTableData.parseSceneBinds(jsonArray);
        }
        // 新增场景绑定失败列表
        List<BindFail> failList = new ArrayList<>();
        if (payloadJsonObject.has("failList")) {
            JSONArray jsonArray = payloadJsonObject.getJSONArray("failList");
            // Failures come in the same shape as binds. The bind id comes from the sceneBindId and
            // the failure result from its status.
            for (SceneBind sceneBind : ParseTableData.parseSceneBinds(jsonArray)) {
                BindFail bindFail = new BindFail();
                bindFail.setBindId(sceneBind.getSceneBindId());
                bindFail.setResult(sceneBind.getStatus());
                bindFail.setSceneBind(sceneBind);
                failList.add(bindFail);
            }
        }
        // 退出绑定关系的会员列表
        List<String> exitList = null;
        if (payloadJsonObject.has("exitList")) {
            JSONArray jsonArray = payloadJsonObject.getJSONArray("exitList");
            exitList = ParseTableData.parseExitList(jsonArray);
        }
        AddSceneBindEvent addSceneBindEvent = new AddSceneBindEvent(cmd, index, result,
                sceneNo,
                successList,
                failList,
                exitList);
        EventBus.getDefault().post(addSceneBindEvent);
    }

    private void modifySceneBind(int cmd, int result, long index, JSONObject payloadJsonObject) throws JSONException {
        // The payload is ignored. Unlike the add case, the lists are null, so subscribers must
        // accept both empty and null lists.
        ModifySceneBindEvent modifySceneBindEvent = new ModifySceneBindEvent(cmd, index, result, "", null, null, null);
        EventBus.getDefault().post(modifySceneBindEvent);
    }

    /**
     * @param cmd               命令ID.
     * @param result            结果.
     * @param index             命令序号，回复时一致，由发送者自定义.
     * @param payloadJsonObject payload.
     * @throws JSONException
     */
    private void modifySceneBindServer(int cmd, int result, long index, JSONObject payloadJsonObject) throws JSONException {
        // In the modify response, failList and exitList default to empty lists when absent, but
        // successList stays null.
        String sceneNo = payloadJsonObject.optString("sceneNo");
        // 修改场景绑定成功列表
        List<SceneBind> successList = null;
        if (payloadJsonObject.has("successList")) {
            JSONArray jsonArray = payloadJsonObject.getJSONArray("successList");
            successList = ParseTableData.parseSceneBinds(jsonArray);
        }
        // 修改场景绑定失败列表
        List<BindFail> failList = new ArrayList<>();
        if (payloadJsonObject.has("failList")) {
            JSONArray jsonArray = payloadJsonObject.getJSONArray("failList");
            failList = ParseTableData.parseSceneBindFails(jsonArray);
        }
        // 退出绑定关系的会员列表
        List<String> exitList = new ArrayList<>();
        if (payloadJsonObject.has("exitList")) {
            JSONArray jsonArray = payloadJsonObject.getJSONArray("exitList");
            exitList = ParseTableData.parseExitList(jsonArray);
        }
        ModifySceneBindEvent modifySceneBindEvent = new ModifySceneBindEvent(cmd, index, result,
                sceneNo,
                successList,
                failList,
                exitList);
        EventBus.getDefault().post(modifySceneBindEvent);
    }

    /**
     * @param cmd               命令ID.
     * @param result            结果.
     * @param index             命令序号，回复时一致，由发送者自定义.
     * @param payloadJsonObject payload.
     * @throws JSONException
     */
    private void deleteSceneBind(int cmd, int result, long index, JSONObject payloadJsonObject) throws JSONException {
        // The payload is ignored. The event carries an empty sceneNo and null success and fail
        // lists.
        DeleteSceneBindEvent deleteSceneBindEvent = new DeleteSceneBindEvent(cmd, index, result, "", null, null);
        EventBus.getDefault().post(deleteSceneBindEvent);
    }

    private void deleteSceneBindServer(int cmd, int result, long index, JSONObject payloadJsonObject) throws JSONException {

        // successList is skipped when missing or JSON null, whereas failList is read whenever the
        // key exists.
        String sceneNo = payloadJsonObject.optString("sceneNo");
        List<String> successBindIds = null;
        List<BindFail> failList = null;
        // 1. 从数据库中删除已成功删除的绑定
        if (!payloadJsonObject.isNull("successList")) {
            JSONArray jsonArray = payloadJsonObject.getJSONArray("successList");
            // Only the ids of the removed binds are kept, and the same ids go both to the DAO and
            // to the event.
            successBindIds = ParseTableData.parseDeleteBinds("", jsonArray);
            SceneBindDao sceneBindDao = new SceneBindDao();
            sceneBindDao.delSceneBinds(successBindIds);
        }
        // 2. 删除失败的绑定列表
        if (payloadJsonObject.has("failList")) {
            // A failList that is present but not an array makes getJSONArray throw. The deletions
            // above are then already done, but no event is posted.
            JSONArray jsonArray = payloadJsonObject.getJSONArray("failList");
            failList = ParseTableData.parseSceneBindFails(jsonArray);
        }
        DeleteSceneBindEvent deleteSceneBindEvent = new DeleteSceneBindEvent(cmd, index, result, sceneNo, successBindIds, failList);
        EventBus.getDefault().post(deleteSceneBindEvent);
    }


}
