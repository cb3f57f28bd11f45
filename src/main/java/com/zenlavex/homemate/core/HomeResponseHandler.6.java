package com.zenlavex.homemate.core;

import android.content.Context;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.FamilyMember;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.MessageLast;
import com.zenlavex.homemate.bo.QueryNotificationData;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.SecLeftCallCount;
import com.zenlavex.homemate.bo.SensorHourData;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.bo.authority.AuthorityScene;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.LoadStarter;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.FamilyMemberDao;
import com.zenlavex.homemate.dao.MessageLastDao;
import com.zenlavex.homemate.device.property.PropertyManager;
import com.zenlavex.homemate.event.AddSceneBindEvent;
import com.zenlavex.homemate.event.AddSceneEvent;
import com.zenlavex.homemate.event.AddTimerEvent;
import com.zenlavex.homemate.event.AlarmLevelSetEvent;
import com.zenlavex.homemate.event.AlarmMuteSetEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ClearArmEvent;
import com.zenlavex.homemate.event.DeviceErrorEvent;
import com.zenlavex.homemate.event.FamilyMemberResponseEvent;
import com.zenlavex.homemate.event.GatewayBindingEvent;
import com.zenlavex.homemate.event.GetEmailCodeEvent;
import com.zenlavex.homemate.event.GetSecurityCallCountEvent;
import com.zenlavex.homemate.event.GetSmsCodeEvent;
import com.zenlavex.homemate.event.ObjectModelEvent;
import com.zenlavex.homemate.event.ObjectModelOtaUpgradeEvent;
import com.zenlavex.homemate.event.QueryLastMessageEvent;
import com.zenlavex.homemate.event.SensorAverageEvent;
import com.zenlavex.homemate.event.family.QueryFamilyEvent;
import com.zenlavex.homemate.event.family.QueryFamilyInfoEvent;
import com.zenlavex.homemate.event.family.QueryFamilyUsersEvent;
import com.zenlavex.homemate.event.family.QueryNotificationAuthEvent;
import com.zenlavex.homemate.event.family.QuerySceneAuthorityEvent;
import com.zenlavex.homemate.event.lock.AuthCancelUnlockEvent;
import com.zenlavex.homemate.event.lock.AuthClearRecordEvent;
import com.zenlavex.homemate.model.power.DevicePower;
import com.zenlavex.homemate.model.power.QueryPowerEvent;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import executor2.GsonHolder;
import model.BaseStatistics;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns server responses into EventBus events. Most handlers post their event whatever the result
 * code and fill in data only when the code is 0.
 */
public class HomeResponseHandler {
    private Context context;
    private LoadStarter loadHelper;

    private void handleEventReport(int code, long sendTime, JSONObject json) {
        MyLogger.ylog().i("eventReport: " + code + ", " + json);
        // isNull is true both for a missing key and for JSON null, so either one drops the report.
        if (json.isNull("deviceId")) {
            MyLogger.commLog().e("json not contain deviceId.");
            return;
        }

        String uid = json.optString("uid");
        String deviceId = json.optString("deviceId");
        Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
        JSONObject eventJsonObj = json.optJSONObject("event");
        JSONObject eventsJsonObj = json.optJSONObject("Events");
        // With neither "event" nor "Events" present, nothing is posted.
        if (eventJsonObj == null && eventsJsonObj == null) {
            return;
        }
        // For O8 or Q8 devices, an "Events" object takes precedence over "event". The name is the
        // first key the iterator yields.
        if (ProductManager.getInstance().isO8OrQ8(device) && eventsJsonObj != null) {
            String eventName = eventsJsonObj.keys().next();
            ObjectModelEvent event = new ObjectModelEvent(352, sendTime, code, uid, deviceId, eventName);
            JSONObject doorRingJsonObj = eventsJsonObj.optJSONObject("doorRing");
            if (doorRingJsonObj != null) {
                event.event.eventData.name = doorRingJsonObj.optString("name");
                event.event.eventData.type = doorRingJsonObj.optString("type");
                event.event.eventData.url = doorRingJsonObj.optString("url");
                event.event.eventData.uid = uid;
            }
            // If both doorRing and emergencyUnlock are present, the emergencyUnlock fields
            // overwrite the doorRing ones, so the later block wins.
            JSONObject emergencyUnlockJsonObj = eventsJsonObj.optJSONObject("emergencyUnlock");
            if (emergencyUnlockJsonObj != null) {
                event.event.eventData.name = emergencyUnlockJsonObj.optString("name");
                event.event.eventData.type = emergencyUnlockJsonObj.optString("type");
                event.event.eventData.url = emergencyUnlockJsonObj.optString("url");
                event.event.eventData.uid = uid;
            }
            // The whole Events object is attached whichever sub-object matched, so subscribers can
            // read keys this method does not copy.
            event.event.eventData.json = eventsJsonObj.toString();
            EventBus.getDefault().post(event);
            return;
        }
        String eventName = eventJsonObj.optString("name");
        JSONObject eventJson = eventJsonObj.optJSONObject("value");

        // When the uid is not allowed, a non-O8/Q8 report is dropped without posting anything.
        if (PropertyManager.getInstance().isUidAllowed(uid)) {
            if (ProductManager.getInstance().isW7ById(deviceId)) {
                ObjectModelEvent event = new ObjectModelEvent(352, sendTime, code, uid, deviceId, eventName);
                if (eventJson != null) {
                    event.event.eventData.name = eventJson.optString("userID");
                    event.event.eventData.type = eventJson.optString("type");
                    event.event.eventData.url = eventJson.optString("picture_url");
                    event.event.eventData.batteryPower = eventJson.optInt("battery_power");
                    // Unlike the O8/Q8 branch, the uid here comes from the value object, not from
                    // the outer report.
                    event.event.eventData.uid = eventJson.optString("uid");
                }
                EventBus.getDefault().post(event);
                if ("unlock".equals(eventName)) {
                    try {
                        // An unlock is also fed back as a property report. The incoming json is
                        // changed in place by adding "payload" (type 4, authorizedId taken from
                        // userID) before handlePropertyReport sees it.
                        JSONObject payloadJson = new JSONObject();
                        payloadJson.put("type", 4);
                        payloadJson.put("authorizedId", eventJson.optInt("userID"));
                        json.put("payload", payloadJson);
                        PropertyManager.getInstance().handlePropertyReport(code, sendTime, json, uid, deviceId, true, true, true);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            } else if (device != null && device.getDeviceType() >= 300 && device.getDeviceType() < 1000) {
                // ObjectModel.
                ObjectModelOtaUpgradeEvent event = new ObjectModelOtaUpgradeEvent(352, sendTime, code, uid, deviceId, eventName);
                if (eventJson != null) {
                    event.event.otaData.msg = eventJson.optString("msg");
                    event.event.otaData.status = eventJson.optString("status");
                    event.event.otaData.module = eventJson.optString("module");
                }
                EventBus.getDefault().post(event);
                if (513 == device.getDeviceType() && 1037 == device.getSubDeviceType()
                        && "uploadConfig".equals(eventName)) {
                    try {
                        // The value is read again as an array here. optJSONObject("value") returns
                        // null when "value" is an array, so for an uploadConfig report the otaData
                        // fields set above stay unset.
                        JSONArray jsonArray = eventJsonObj.optJSONArray("value");
                        if (jsonArray != null) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.getJSONObject(i);
                                // getInt throws when an entry has no integer "key". The catch
                                // below then stops the whole loop, but events already posted for
                                // earlier entries stay posted.
                                if (1026 == object.getInt("key")) {
                                    DeviceErrorEvent.WaterError event1 = new DeviceErrorEvent.WaterError(uid, deviceId, true);
                                    EventBus.getDefault().post(event1);
                                }
                                if (2064 == object.getInt("key")) {
                                    String value = object.optString("value");
                                    // Only "0003" and "0004" post a mode change: "0004" gives
                                    // isCirculation true, "0003" gives false, and any other value
                                    // is ignored.
                                    if (Arrays.asList("0003", "0004").contains(value)) {
                                        boolean isCirculation = value.equals("0004");
                                        DeviceErrorEvent.HeatPumpChangeMode event1 = new DeviceErrorEvent.HeatPumpChangeMode(uid, deviceId, isCirculation);
                                        EventBus.getDefault().post(event1);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        MyLogger.ylog().i("---执行了热水器故障----: " + e.toString());
                    }
                }
            }
        }
    }

    private void handleQueryFamilyInfo(int code, long sendTime, JSONObject json) {
        QueryFamilyInfoEvent baseEvent = new QueryFamilyInfoEvent(new BaseEvent(241, sendTime, code));
        // The event is posted even on failure or when "family" is absent, and family is then left
        // unset.
        if (code == 0) {
            try {
                if (!json.isNull("family")) {
                    JSONObject familyJson = json.getJSONObject("family");
                    if (code == 0) {
                        Family family = GsonHolder.getInstance().getGson().fromJson(familyJson.toString(), Family.class);
                        baseEvent.setFamily(family);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        EventBus.getDefault().post(baseEvent);
    }

    private void handleAddSceneBindFailure(int command, int code, long sendTime, JSONObject json) throws JSONException {
        // Posts a result with an empty sceneNo and three empty lists. The json is not read.
        AddSceneBindEvent baseEvent = new AddSceneBindEvent(command, sendTime, code, "", new ArrayList<>(),
                new ArrayList<>(), new ArrayList<>());
        EventBus.getDefault().post(baseEvent);
    }

    private void handleFamilyMemberResponse(int command, int code, long sendTime, JSONObject json) throws JSONException {
        // The event carries command 95 whatever command was passed in.
        FamilyMemberResponseEvent baseEvent = new FamilyMemberResponseEvent(95, sendTime, code);
        EventBus.getDefault().post(baseEvent);
    }

    private void handleQueryFamily(int code, long sendTime, JSONObject json) {
        QueryFamilyEvent baseEvent = new QueryFamilyEvent(new BaseEvent(201, sendTime, code));
        if (code == 0) {
            try {
                // Scalar fields are read from a copy, while familyList is read from the original.
                // If familyList is missing, getJSONArray throws after total, userId and type are
                // set, and the event is posted without a list.
                JSONObject response = new JSONObject(json.toString());
                int type = response.optInt("type");
                String userId = response.optString("userId");
                baseEvent.setTotal(response.optInt("total"));
                baseEvent.setUserId(userId);
                baseEvent.setType(type);
                List<Family> familys = JsonDataParser.parseFamilyList(json.getJSONArray("familyList"));
                baseEvent.setFamilyList(familys);
                if (familys != null && familys.size() > 0) {
                    for (int i = 0; i < familys.size(); i++) {
                        Family family = familys.get(i);
                        // userId is copied onto each family only when it is non-empty, so families
                        // keep their parsed value otherwise.
                        if (family != null && !StringUtil2.isEmpty(userId)) {
                            family.setUserid(userId);
                        }
                    }
                    baseEvent.setFamilyList(familys);
                }
            } catch (JSONException e) {
                MyLogger.commLog().e(e);
            }
        }
        EventBus.getDefault().post(baseEvent);
    }

    private void handleAddSceneBindResult(int command, int code, long sendTime, JSONObject json) throws JSONException {
        String sceneId = json.optString("sceneNo");
        // successList and exitList stay null when absent, while failList is always a list,
        // possibly empty. Each failed bind's status becomes its BindFail result.
        List<SceneBind> successSceneBindList = null;
        if (json.has("successList")) {
            JSONArray successSceneBindJsonArray = json.getJSONArray("successList");
            successSceneBindList = JsonDataParser.parseSceneBindList(successSceneBindJsonArray);
        }
        List<SceneBind> failSceneBindList;
        List<BindFail> failList = new ArrayList<>();
        if (json.has("failList")) {
            JSONArray failSceneBindJsonArray = json.getJSONArray("failList");
            failSceneBindList = JsonDataParser.parseSceneBindList(failSceneBindJsonArray);
            for (int i = 0; i < failSceneBindList.size(); i++) {
                SceneBind failSceneBind = failSceneBindList.get(i);
                BindFail bindFail = new BindFail();
                bindFail.setBindId(failSceneBind.getSceneBindId());
                bindFail.setResult(failSceneBind.getStatus());
                bindFail.setSceneBind(failSceneBind);
                failList.add(bindFail);
            }
        }
        List<String> exitList = null;
        if (json.has("exitList")) {
            JSONArray exitUserIdJsonArray = json.getJSONArray("exitList");
            exitList = JsonDataParser.parseUserIdStringList(exitUserIdJsonArray);

        }
        AddSceneBindEvent addSceneBindEvent = new AddSceneBindEvent(command, sendTime, code, sceneId,
                successSceneBindList, failList, exitList);
        EventBus.getDefault().post(addSceneBindEvent);
    }

    private void handleGatewayBinding(int code, long sendTime, JSONObject json) throws JSONException {
        String uid = json.optString("uid");
        Gateway gateway = null;
        UserGatewayBind userGatewayBind = null;
        Device middleDevice = null;
        List<LinkageOutput> linkageOutputList = null;
        List<Device> subDeviceList = null;
        List<DeviceStatus> subDeviceStatusList = null;
        List<DevicePropertyStatus> propertyList = null;
        if (code == 0) {
            JSONObject gatewayJson = json.optJSONObject("gateway");
            if (gatewayJson != null) {
                gateway = JsonDataParser.parseGateway(null, gatewayJson);
            }
            JSONObject userGatewayBindJson = json.optJSONObject("userGatewayBind");
            if (userGatewayBindJson != null) {
                userGatewayBind = JsonDataParser.parseUserGatewayBind(userGatewayBindJson);
            }
            JSONObject deviceJson = json.optJSONObject("device");
            // The parent device is parsed only when a gateway or a bind record came back. The
            // gateway's uid is preferred over the bind record's uid.
            if (deviceJson != null && (gateway != null || userGatewayBind != null)) {
                String tmpUid;
                if (gateway != null) {
                    tmpUid = gateway.getUid();
                } else {
                    tmpUid = userGatewayBind.getUid();
                }
                middleDevice = JsonDataParser.parseDeviceWithModel(tmpUid, deviceJson);
            }
            JSONArray linkageOutputArr = json.optJSONArray("linkageOutput");
            linkageOutputList = JsonDataParser.parseLinkageOutputList(null, "", linkageOutputArr);
            JSONArray deviceListArr = json.optJSONArray("deviceList");
            if (deviceListArr != null) {
                subDeviceList = JsonDataParser.parseDeviceList(deviceListArr);
                if (CollectionUtil.isNotEmptyCollection(subDeviceList)) {
                    // Sub-devices and statuses are stamped with the response's top-level uid, not
                    // the parsed gateway's uid.
                    for (Device device : subDeviceList) {
                        device.setUid(uid);
                    }
                }
            }
            // Without a status list the device list array is parsed for statuses.
            JSONArray deviceStatusArr = deviceListArr;
            if (json.has("deviceStatusList")) {
                deviceStatusArr = json.optJSONArray("deviceStatusList");
            } else if (json.has("deviceStatus")) {
                deviceStatusArr = json.optJSONArray("deviceStatus");
            }
            if (deviceStatusArr != null) {
                subDeviceStatusList = JsonDataParser.parseDeviceStatusListLogged(deviceStatusArr);
                propertyList = parseDevicePropertyStatuses(deviceStatusArr);
                if (CollectionUtil.isNotEmptyCollection(subDeviceStatusList)) {
                    for (DeviceStatus deviceStatus : subDeviceStatusList) {
                        deviceStatus.setUid(uid);
                    }
                }
            }
        }
        // On a non-zero code every parsed part stays null. The raw json is attached in either
        // case.
        GatewayBindingEvent event = new GatewayBindingEvent(215, sendTime, code, uid,
                gateway, userGatewayBind, middleDevice, linkageOutputList, subDeviceList, subDeviceStatusList, propertyList);
        event.setPayloadJson(json);
        EventBus.getDefault().post(event);
    }

    private void handleQueryFamilyUsers(int code, long sendTime, JSONObject json) {
        QueryFamilyUsersEvent baseEvent = new QueryFamilyUsersEvent(new BaseEvent(179, sendTime, code));
        if (code == 0) {
            try {
                // Members are written to the DAO before the event is posted. If fuList is missing,
                // the exception skips setTotal, so total keeps its default.
                List<FamilyMember> familyMembers = JsonDataParser.parseFamilyMemberList(json.getJSONArray("fuList"));
                if (familyMembers != null) {
                    FamilyMemberDao.getInstance().insertAll(familyMembers);
                    baseEvent.setFamilyUsersList(familyMembers);
                }
                baseEvent.setTotal(json.optInt("total"));
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        EventBus.getDefault().post(baseEvent);
    }

    private void handleAddScene(int code, long sendTime, JSONObject json) throws JSONException {
        // scene starts as an empty Scene, not null, so subscribers get a non-null scene on every
        // code.
        Scene scene = new Scene();
        // limitCount stays -1 unless the code is 74.
        int limitCount = -1;
        if (code == 0) {
            if (!json.isNull("scene")) {
                JSONObject sceneJson = json.getJSONObject("scene");
                scene = JsonDataParser.parseSceneNoUid(sceneJson);
                if (code == 0) {
                    scene = JsonDataParser.parseSceneNoUid(sceneJson);
                }
            }
        } else if (code == 74) {
            limitCount = json.optInt("limitCount");

        }
        AddSceneEvent addSceneEvent = new AddSceneEvent(null, scene, 191, sendTime, code, limitCount);
        EventBus.getDefault().post(addSceneEvent);
    }

    /**
     * Each count is 0 when its key is missing or JSON null. optInt also yields 0 for a value that
     * is not numeric.
     */
    private BaseStatistics parseSyncCounts(JSONObject json) throws JSONException {
        int addNum;
        int addPageNum;
        int modifyNum;
        int modifyPageNum;
        int deleteNum;
        int deletePageNum;
        int allNum;
        int allPageNum;
        if (!json.isNull("addNum")) {
            addNum = json.optInt("addNum");
        } else {
            addNum = 0;
        }
        if (!json.isNull("addPageNum")) {
            addPageNum = json.optInt("addPageNum");
        } else {
            addPageNum = 0;
        }
        if (!json.isNull("modifyNum")) {
            modifyNum = json.optInt("modifyNum");
        } else {
            modifyNum = 0;
        }
        if (!json.isNull("modifyPageNum")) {
            modifyPageNum = json.optInt("modifyPageNum");
        } else {
            modifyPageNum = 0;
        }
        if (!json.isNull("deleteNum")) {
            deleteNum = json.optInt("deleteNum");
        } else {
            deleteNum = 0;
        }
        if (!json.isNull("deletePageNum")) {
            deletePageNum = json.optInt("deletePageNum");
        } else {
            deletePageNum = 0;
        }
        if (!json.isNull("allNum")) {
            allNum = json.optInt("allNum");
        } else {
            allNum = 0;
        }
        if (!json.isNull("allPageNum")) {
            allPageNum = json.optInt("allPageNum");
        } else {
            allPageNum = 0;
        }
        return new BaseStatistics(addNum, addPageNum, modifyNum, modifyPageNum, deleteNum, deletePageNum, allNum, allPageNum);
    }

    /**
     * 查询最后一条信息
     */
    private void handleQueryLastMessage(int code, long sendTime, JSONObject json) {
        QueryLastMessageEvent baseEvent = new QueryLastMessageEvent(171, sendTime, code);
        if (code == 0) {
            try {
                // Messages are stored only when the list is non-empty. A missing "data" array
                // throws before total, start and limit are set.
                List<MessageLast> messageLastList = JsonDataParser.parseMessageLastList(json.getJSONArray("data"));
                if (messageLastList != null && messageLastList.size() > 0) {
                    MessageLastDao messageLastDao = new MessageLastDao();
                    messageLastDao.insertBoList(messageLastList);
                    baseEvent.setMessageList(messageLastList);
                }
                baseEvent.setTotal(json.optInt("total"));
                baseEvent.setStart(json.optInt("start"));
                baseEvent.setLimit(json.optInt("limit"));
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        EventBus.getDefault().post(baseEvent);
    }

    private void handleAddTimer(int code, int command, long sendTime, JSONObject json) throws JSONException {
        Timing timing = null;
        // timing stays null unless the code is 0.
        if (code == 0) {
            timing = JsonDataParser.parseTiming(json);
        }
        AddTimerEvent addTimerEvent = new AddTimerEvent(command, sendTime, code, timing);
        EventBus.getDefault().post(addTimerEvent);
    }

    private void handleGetEmailCode(int code, long sendTime, JSONObject json) throws JSONException {
        GetEmailCodeEvent baseEvent = new GetEmailCodeEvent(68, sendTime, code);
        EventBus.getDefault().post(baseEvent);
    }

    private void handleQueryNotificationAuth(int code, long sendTime, final JSONObject json) {
        QueryNotificationAuthEvent event = new QueryNotificationAuthEvent(new BaseEvent(276, sendTime, code));
        if (code == 0) {
            String familyId = json.optString("familyId");
            String objId = json.optString("objId");
            // familyId, objId and data are set only on success. On failure the event carries just
            // the code.
            List<QueryNotificationData> data = JsonDataParser.parseQueryNotificationDataList(json.optJSONArray("data"));
            event.setFamilyId(familyId);
            event.setObjId(objId);
            event.setData(data);
        }
        EventBus.getDefault().post(event);
    }

    private void handleAuthCancelUnlock(int command, int code, long sendTime, JSONObject json) throws JSONException {
        String uid = null;
        // uid stays null, not an empty string, when the key is missing or JSON null.
        if (!json.isNull("uid")) {
            uid = json.optString("uid");
        }
        AuthCancelUnlockEvent lockEvent = new AuthCancelUnlockEvent(command, sendTime, uid, code);
        EventBus.getDefault().post(lockEvent);
    }

    private void handleGetSecurityCallCount(int code, long sendTime, final JSONObject json) throws JSONException {
        SecLeftCallCount callCount = null;
        if (code == 0) {
            // Success only. The Context field is passed so the parser can use it.
            callCount = JsonDataParser.parseSecLeftCallCount(context, json);
        }
        GetSecurityCallCountEvent event = new GetSecurityCallCountEvent(132, sendTime, code, callCount);
        EventBus.getDefault().post(event);
    }

    private void handleQueryPower(int code, long sendTime, JSONObject json) throws JSONException {
        String uid = null;
        if (!json.isNull("uid")) {
            uid = json.optString("uid");
        }
        String deviceId = null;
        if (!json.isNull("deviceId")) {
            deviceId = json.optString("deviceId");
        }
        DevicePower power = null;
        // A DevicePower is built only on success. Missing readings become empty strings through
        // optString.
        if (code == 0) {
            String powerS = json.optString("power");
            String powerFactor = json.optString("powerFactor");
            String current = json.optString("current");
            String voltage = json.optString("voltage");
            power = new DevicePower();
            power.setUid(uid);
            power.setDeviceId(deviceId);
            power.setPower(powerS);
            power.setPowerFactor(powerFactor);
            power.setCurrent(current);
            power.setVoltage(voltage);
        }
        QueryPowerEvent queryPowerEvent = new QueryPowerEvent(128, sendTime, uid, deviceId, code, power);
        EventBus.getDefault().post(queryPowerEvent);
    }

    private void handleAuthClearRecord(int command, int code, long sendTime, JSONObject json) throws JSONException {
        String uid = null;
        if (!json.isNull("uid")) {
            uid = json.optString("uid");
        }
        AuthClearRecordEvent clearEvent = new AuthClearRecordEvent(command, sendTime, uid, code);
        EventBus.getDefault().post(clearEvent);
    }

    private void handleGetSmsCode(int code, long sendTime, JSONObject json) throws JSONException {
        String areaCode = null;
        // areaCode stays null on a failure code.
        if (code == 0) {
            areaCode = json.optString("areaCode");
        }
        GetSmsCodeEvent event = new GetSmsCodeEvent(49, sendTime, code);
        event.setAreaCode(areaCode);
        EventBus.getDefault().post(event);
    }

    /**
     * Unlike the other handlers, nothing is posted when "data" is not an array.
     */
    private void handleQuerySceneAuthority(BaseEvent baseEvent, JSONObject json) {
        try {
            JSONArray array = json.getJSONArray("data");
            Gson gson = GsonHolder.getInstance().getGson();
            List<AuthorityScene> models = gson.fromJson(array.toString(), new TypeToken<List<AuthorityScene>>() {
            }.getType());
            QuerySceneAuthorityEvent qse = new QuerySceneAuthorityEvent(baseEvent);
            qse.setAuthorityList(models);
            EventBus.getDefault().post(qse);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void handleSensorAverage(int code, long sendTime, final JSONObject json) throws JSONException {
        String uid = null;
        String deviceId = null;
        List<SensorHourData> hourDatas = null;
        int dataType = -1;
        String familyId = "";
        if (!json.isNull("uid")) {
            uid = json.optString("uid");
        }
        if (!json.isNull("deviceId")) {
            deviceId = json.optString("deviceId");
        }
        if (!json.isNull("data")) {
            hourDatas = JsonDataParser.parseSensorHourDataList(json.getJSONArray("data"));
        }
        if (!json.isNull("dataType")) {
            dataType = json.optInt("dataType");
        }
        if (!json.isNull("familyId")) {
            familyId = json.optString("familyId");
        }
        // Each hour entry is stamped with the report's ids. A missing deviceId becomes "" and
        // dataType is stored as text, for example 2 becomes "2" and a missing one becomes "-1".
        if (hourDatas != null) {
            for (SensorHourData sensorHourData : hourDatas) {
                sensorHourData.setFamilyId(familyId);
                sensorHourData.setDeviceId(deviceId != null ? deviceId : "");
                sensorHourData.setDataType(dataType + "");
                sensorHourData.setUid(uid);
            }
        }
        SensorAverageEvent averageEvent = new SensorAverageEvent(163, sendTime, code, hourDatas);
        averageEvent.setDataType(dataType);
        EventBus.getDefault().post(averageEvent);
    }

    public void registerEventBus() {
        // greenrobot EventBus throws when a subscriber is registered twice, so repeated calls are
        // guarded.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void handleClearArm(int code, long sendTime, JSONObject json) throws JSONException {
        String uid = null;
        if (!json.isNull("uid")) {
            uid = json.optString("uid");
        }
        ClearArmEvent event = new ClearArmEvent(151, sendTime, uid, code);
        EventBus.getDefault().post(event);
    }

    public void handleAlarmLevelSet(int code, long sendTime, JSONObject json) throws JSONException {
        String uid = null;
        if (!json.isNull("uid")) {
            uid = json.optString("uid");
        }
        AlarmLevelSetEvent event = new AlarmLevelSetEvent(149, sendTime, uid, code);
        EventBus.getDefault().post(event);
    }

    public void handleAlarmMuteSet(int code, long sendTime, JSONObject json) throws JSONException {
        String uid = null;
        if (!json.isNull("uid")) {
            uid = json.optString("uid");
        }
        AlarmMuteSetEvent event = new AlarmMuteSetEvent(152, sendTime, uid, code);
        EventBus.getDefault().post(event);
    }

}
