package com.zenlavex.homemate.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageFail;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.bo.group.GroupMemberDeleteReturn;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.core.load.LoadCounter;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadStarter;
import com.zenlavex.homemate.core.load.loadtable.LoadTableCache;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.AutoCreateGroupDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceGroupDao;
import com.zenlavex.homemate.dao.DevicePropertyStatusDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.GroupMemberDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.LinkageOutputDao;
import com.zenlavex.homemate.event.ActivateCountdownEvent;
import com.zenlavex.homemate.event.ActivateLinkageEvent;
import com.zenlavex.homemate.event.AddFloorAndRoomEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ClockSyncEvent;
import com.zenlavex.homemate.event.DeleteActivateTimingGroupEvent;
import com.zenlavex.homemate.event.DeleteCountdownEvent;
import com.zenlavex.homemate.event.DeleteDeviceEvent;
import com.zenlavex.homemate.event.DeleteFamilyMemberEvent;
import com.zenlavex.homemate.event.DeleteFloorEvent;
import com.zenlavex.homemate.event.DeleteGroupEvent;
import com.zenlavex.homemate.event.DeleteIrKeyEvent;
import com.zenlavex.homemate.event.DeleteLinkageEvent;
import com.zenlavex.homemate.event.DeviceSettingEvent;
import com.zenlavex.homemate.event.GroupEvent;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.event.OffDelayTimeEvent;
import com.zenlavex.homemate.event.OtaProcessEvent;
import com.zenlavex.homemate.event.SetGroupEvent;
import com.zenlavex.homemate.event.SetLinkageEvent;
import com.zenlavex.homemate.event.SetSecurityWarningEvent;
import com.zenlavex.homemate.event.StartLearningEvent;
import com.zenlavex.homemate.event.StartLearningResultEvent;
import com.zenlavex.homemate.event.StopLearningEvent;
import com.zenlavex.homemate.event.ThirdBindEvent;
import com.zenlavex.homemate.event.ThirdRegisterEvent;
import com.zenlavex.homemate.event.ThirdUnbindEvent;
import com.zenlavex.homemate.model.QueryFamilyConfigInfo;
import com.zenlavex.homemate.model.base.BaseResult;
import com.zenlavex.homemate.sharedPreferences.OnlineCache;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.BroadcastNotifier;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DateTimeUtil;
import com.zenlavex.homemate.util.StringUtil2;

import executor2.GsonHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns server pushes and command results into local table changes and EventBus events. Most
 * handlers post their event whatever the result, so subscribers have to check the result code
 * themselves.
 */
public class HomeResponseHandler {
    private LoadCounter loadDispatcher;
    private Context context;
    private LoadStarter loadHelper;
    private DeviceDao2 deviceDao;

    private DeviceStatusDao deviceStatusDao;


    private void handleGroupPush(int cmd, int resultCode, long serial, JSONObject json) throws JSONException {
        GroupEvent groupEvent = new SetGroupEvent(cmd, serial, resultCode);
        Map<String, List<GroupMember>> addGroupMemberMap = new HashMap<>();
        Map<String, List<GroupMemberDeleteReturn>> deleteGroupMemberMap = new HashMap<>();

        // Only these result codes parse and store the group. Any other code posts the event with
        // both member maps empty.
        if (resultCode == 0 || resultCode == 0x47 || resultCode == 1) {
            JSONObject groupJson = json.optJSONObject("group");
            Gson gson = new Gson();
            // The group is saved first and its groupId is passed to the member parsers, so the
            // parsed members are tied to it. If gson yields null, the members are parsed with a
            // null groupId.
            DeviceGroup group = gson.fromJson(groupJson.toString(), DeviceGroup.class);
            //保存群组
            DeviceGroupDao.getInstance().saveGroup(group);
            String groupId = null;
            if (group != null) {
                groupId = group.getGroupId();
            }

            if (!json.isNull("successAddList")) {
                JSONArray addGroupMemberJsonArray = json.getJSONArray("successAddList");
                List<GroupMember> successAddList = JsonDataParser.parseGroupMemberList(groupId, addGroupMemberJsonArray);
                if (successAddList != null) {
                    addGroupMemberMap.put("successAddList", successAddList);
                    //保存群组成员
                    GroupMemberDao.getInstance().insertBoList(successAddList);
                }
            }

            // Failed adds and failed deletes are only reported in the event; the local member
            // table is changed only for the successful lists.
            if (!json.isNull("failAddList")) {
                JSONArray addGroupMemberFailJsonArray = json.getJSONArray("failAddList");
                List<GroupMember> failAddList = JsonDataParser.parseGroupMemberList(groupId, addGroupMemberFailJsonArray);
                if (failAddList != null) {
                    addGroupMemberMap.put("failAddList", failAddList);
                }
            }

            if (!json.isNull("successDeleteList")) {
                JSONArray successDeleteJsonArray = json.getJSONArray("successDeleteList");
                List<GroupMemberDeleteReturn> successDeleteList = JsonDataParser.parseGroupMemberDeleteReturnList(successDeleteJsonArray);
                if (successDeleteList != null) {
                    deleteGroupMemberMap.put("successDeleteList", successDeleteList);
                    List<String> ids = new ArrayList<>();
                    for (GroupMemberDeleteReturn groupMemberDeleteReturn : successDeleteList) {
                        ids.add(groupMemberDeleteReturn.getGroupMemberId());
                    }
                    //删除群组成员
                    GroupMemberDao.getInstance().deleteGroupMembers(ids);
                }
            }

            if (!json.isNull("failDeleteList")) {
                JSONArray failDeleteJsonArray = json.getJSONArray("failDeleteList");
                List<GroupMemberDeleteReturn> failDeleteList = JsonDataParser.parseGroupMemberDeleteReturnList(failDeleteJsonArray);
                if (failDeleteList != null) {
                    deleteGroupMemberMap.put("failDeleteList", failDeleteList);
                }
            }
        }
        groupEvent.setAddGroupMemberMap(addGroupMemberMap);
        groupEvent.setDeleteGroupMemberMap(deleteGroupMemberMap);
        EventBus.getDefault().post(groupEvent);
    }

    private void handleDeleteTimingGroup(int cmd, int resultCode, long serial, JSONObject json) throws JSONException {
        String timingGroupId = null;
        // timingGroupId stays null unless the result is 0 and the key holds a non-null value.
        if (resultCode == 0 && !json.isNull("timingGroupId")) {
            timingGroupId = json.optString("timingGroupId");
        }
        EventBus.getDefault().post(new DeleteActivateTimingGroupEvent(cmd, serial, resultCode, timingGroupId));
    }

    private void handleTableUpdate(String familyId, String userId, JSONObject json) throws JSONException {
        String tableName = json.optString("tableName");
        int lastUpdateTime = json.optInt("lastUpdateTime");
        // familyConfig is queried again on every push, without any update time comparison.
        if ("familyConfig".equals(tableName)) {
            //表familyConfig有更新
            MyLogger.wlog().i("服务器推送了读取家庭配置信息表");
            new QueryFamilyConfigInfo(UserAccountPreferences.getCurrentUserId(context),
                    familyId, true).queryFamilyConfigInfo();
        } else {
            LoadParam loadParam = LoadParam.getLoadFamilySingleTableParam(context, familyId, tableName);
            long curTime = LoadTableCache.getLatestUpdateTime(context, loadParam.loadTarget.getUpdateTimeKey());
            // Only a strictly newer server time triggers a reload, and an equal or older one is
            // only logged. For example, pushed 1200 against cached 1150 reloads, while 1150
            // against 1150 does not. A missing lastUpdateTime reads as 0 and so never exceeds a
            // cached time of 0 or more.
            boolean needUpdate = lastUpdateTime > curTime;
            if (needUpdate) {
                BroadcastNotifier.noticeLoadTable(loadParam);
            } else {
                MyLogger.commLog().w("lastUpdateTime:" + lastUpdateTime + ",curTime:" + curTime);
            }
        }
    }


    private void handleSetLinkage(int cmd, int resultCode, long serial, JSONObject json) throws JSONException {
        String uid = json.optString("uid");
        long updateTime = 0;
        int type = 0;
        String conditionRelation = "";
        // updateTime stays 0 when the key is absent or JSON null.
        if (!json.isNull("updateTime")) {
            updateTime = DateTimeUtil.parseDateTime(json.optString("updateTime"));
        }

        Map<String, List<LinkageOutput>> linkageOutputMap = new HashMap<>();
        Map<String, List<LinkageCondition>> linkageConditionMap = new HashMap<>();
        Map<String, List<LinkageFail>> linkageDeleteMap = new HashMap<>();
        List<String> exitList = new ArrayList<>();
        String linkageId = null;
        String linkageName = null;

        SetLinkageEvent setLinkageEvent = new SetLinkageEvent(cmd, serial, resultCode, uid, updateTime, null, null, 0);

        // Only these result codes fill in the linkage fields and lists. Any other code still posts
        // the event, with empty maps, a null linkageId and linkageName, type 0 and an empty
        // conditionRelation.
        if (resultCode == 0 || resultCode == 0x47 || resultCode == 1 || resultCode == 0x201) {

            linkageId = json.optString("linkageId");
            linkageName = json.optString("linkageName");
            conditionRelation = json.optString("conditionRelation");
            if (json.has("type")) {
                type = json.optInt("type");
            }

            for (int j = 0; j < Linkage.SET_LINKAGE_OUTPUT_LIST.length; j++) {
                String outputListName = Linkage.SET_LINKAGE_OUTPUT_LIST[j];
                JSONArray outputListArray = json.optJSONArray(outputListName);
                if (outputListArray != null) {
                    List<LinkageOutput> linkageOutputList = JsonDataParser.parseLinkageOutputList(uid, linkageId, outputListArray);
                    if (linkageOutputList != null) {
                        linkageOutputMap.put(outputListName, linkageOutputList);
                    }
                }
            }

            for (int j = 0; j < Linkage.SET_LINKAGE_CONDITION_LIST.length; j++) {
                String conditionListName = Linkage.SET_LINKAGE_CONDITION_LIST[j];
                JSONArray conditionListArray = json.optJSONArray(conditionListName);
                if (conditionListArray != null) {
                    List<LinkageCondition> linkageConditionList = JsonDataParser.parseLinkageConditionList(uid, linkageId, conditionListArray);
                    if (linkageConditionList != null) {
                        linkageConditionMap.put(conditionListName, linkageConditionList);
                    }
                }
            }

            for (int j = 0; j < Linkage.SET_LINKAGE_DELETE_LIST.length; j++) {
                String deleteListName = Linkage.SET_LINKAGE_DELETE_LIST[j];
                JSONArray deleteListArray = json.optJSONArray(deleteListName);
                if (deleteListArray != null) {
                    List<LinkageFail> deleteList = JsonDataParser.parseLinkageFailList(uid, deleteListArray);
                    if (deleteList != null) {
                        linkageDeleteMap.put(deleteListName, deleteList);
                    }
                }
            }
        }

        setLinkageEvent.setType(type);
        setLinkageEvent.setConditionRelation(conditionRelation);
        setLinkageEvent.setLinkageId(linkageId);
        setLinkageEvent.setLinkageName(linkageName);
        setLinkageEvent.setUpdateTime(updateTime);
        setLinkageEvent.setLinkageConditionMap(linkageConditionMap);
        setLinkageEvent.setLinkageOutputMap(linkageOutputMap);
        setLinkageEvent.setDeleteMap(linkageDeleteMap);

        // The add, modify and delete lists are read back from the event, so its maps must be set
        // above before these DAO calls run. For result codes not accepted above, the maps are
        // empty.
        final LinkageConditionDao linkageConditionDao = LinkageConditionDao.getInstance();
        linkageConditionDao.insertBoList(setLinkageEvent.getLinkageConditionAddList());
        linkageConditionDao.insertBoList(setLinkageEvent.getLinkageConditionModifyList());
        if (!CollectionUtil.isEmptyCollection(setLinkageEvent.getLinkageConditionDeleteList())) {
            List<String> ids = new ArrayList<>();
            for (LinkageFail linkageFail : setLinkageEvent.getLinkageConditionDeleteList()) {
                ids.add(linkageFail.getLinkageId());
            }
            linkageConditionDao.deleteByConditionIds(ids);
        }

        final LinkageOutputDao linkageOutputDao = new LinkageOutputDao();
        linkageOutputDao.insertBoList(setLinkageEvent.getLinkageOutputAddList());
        linkageOutputDao.insertBoList(setLinkageEvent.getLinkageOutputModifyList());
        if (!CollectionUtil.isEmptyCollection(setLinkageEvent.getLinkageOutputDeleteList())) {
            List<String> ids = new ArrayList<>();
            for (LinkageFail linkageFail : setLinkageEvent.getLinkageOutputDeleteList()) {
                ids.add(linkageFail.getLinkageId());
            }
            linkageOutputDao.deleteByLinkageOutputIds(ids);
        }

        // exitList is read whatever the result code, so a non-success result can still carry it.
        // has() is also true for a key holding JSON null, and then getJSONArray throws.
        if (json.has("exitList")) {
            JSONArray jsonArray = json.getJSONArray("exitList");
            exitList = JsonDataParser.parseUserIdStringList(jsonArray);
        }
        setLinkageEvent.setExitList(exitList);
        EventBus.getDefault().post(setLinkageEvent);
    }

    private void handleDeleteCountdown(int cmd, long serial, JSONObject json) throws JSONException {
        EventBus.getDefault().post(new DeleteCountdownEvent(111, serial, cmd));
    }

    private void handleOffDelayTime(int cmd, long serial, JSONObject json) throws JSONException {
        String uid = json.optString("uid");
        EventBus.getDefault().post(new OffDelayTimeEvent(119, serial, uid, cmd));
    }

    private void handleSetSecurityWarning(int cmd, long serial, JSONObject json) throws JSONException {
        String secWarnindId = "";
        // secWarnindId defaults to "" and warningType to 0 when their keys are absent or JSON
        // null.
        if (!json.isNull("secWarnindId")) {
            secWarnindId = json.optString("secWarnindId");
        }
        int warningType = 0;
        if (!json.isNull("warningType")) {
            warningType = json.optInt("warningType");
        }

        long updateTime = 0;
        if (!json.isNull("updateTime")) {
            updateTime = DateTimeUtil.parseDateTime(json.optString("updateTime"));
        }

        // Absent or JSON-null keys leave these lists empty.
        List warningMemberAddList = new ArrayList<>();
        if (!json.isNull("warningMemberAddList")) {
            warningMemberAddList = JsonDataParser
                    .parseWarningMemberList(json.getJSONArray("warningMemberAddList"));
        }

        List warningMemberModifyList = new ArrayList<>();
        if (!json.isNull("warningMemberModifyList")) {
            warningMemberModifyList = JsonDataParser
                    .parseWarningMemberList(json.getJSONArray("warningMemberModifyList"));
        }

        List warningMemberDeleteList = new ArrayList<>();
        if (!json.isNull("warningMemberDeleteList")) {
            warningMemberDeleteList = JsonDataParser
                    .parseWarningMemberList(json.getJSONArray("warningMemberDeleteList"));
        }

        EventBus.getDefault().post(new SetSecurityWarningEvent(131, serial, cmd,
                secWarnindId, warningType, updateTime, warningMemberAddList, warningMemberModifyList, warningMemberDeleteList));
    }


    private void handleDeleteDevice(int cmd, long serial, JSONObject json) {
        String uid = json.optString("uid");
        DeleteDeviceEvent deleteDeviceEvent = new DeleteDeviceEvent(uid, 18, serial, cmd);
        JSONArray subDevices = json.optJSONArray("devices");
        if (null != subDevices) {
            List<Device> deviceList = new ArrayList<Device>();
            try {
                int len = subDevices.length();
                for (int i = 0; i < len; i++) {
                    JSONObject subDeviceJson = subDevices.optJSONObject(i);
                    Device subDevice = JsonDataParser.parseDeviceWithModel("", subDeviceJson);
                    if (subDevice != null) {
                        // A sub-device without its own uid takes the gatewayUID of its entry.
                        if (StringUtil2.isEmpty(subDevice.getUid())) {
                            subDevice.setUid(subDeviceJson.optString("gatewayUID"));
                        }

                        deviceList.add(subDevice);

                        AutoCreateGroupDao.getInstance().existsByDeviceId(subDevice.getDeviceId());
                    }

                }
            } catch (JSONException e) {
                MyLogger.hlog().e(e);
                e.printStackTrace();
            }
            if (!CollectionUtil.isEmptyCollection(deviceList)) {
                DeviceDao2.getInstance().insertBoList(deviceList);
            }
        }

        // Property statuses are cleared only when cmd is 0.
        if (cmd == 0) {
            String deviceId = json.optString("deviceId");
            // For a JSON null value, org.json's optString returns the text "null", so that text
            // counts as a missing deviceId. With a deviceId, only that device is cleared;
            // otherwise every device under the uid is cleared.
            if (!TextUtils.isEmpty(deviceId) && !StringUtil2.isEqual(deviceId, "null")) {
                MyLogger.wlog().i("同步删除deviceId：" + deviceId + "的物模型属性");
                DevicePropertyStatusDao.getInstance().deleteByDeviceId(deviceId);
            } else if (!TextUtils.isEmpty(uid) && (TextUtils.isEmpty(deviceId) || StringUtil2.isEqual(deviceId, "null"))) {
                MyLogger.wlog().i("同步删除uid：" + uid + "的物模型属性");
                List<Device> devices = DeviceDao2.getInstance().queryByUidAndExtra(uid, null, true);
                for (Device device : devices) {
                    MyLogger.wlog().i("需要删除物模型属性的设备：deviceId：" + device.getDeviceId());
                    DevicePropertyStatusDao.getInstance().deleteByDeviceId(device.getDeviceId());
                }
            }
        }
        EventBus.getDefault().post(deleteDeviceEvent);
    }

    /**
     * 网关与服务器断开或者连接上后通知网关或子设备也断开或者连接上
     * 和设备是否在线相关的变化：要么网关断开或连接了，要么子设备断开或连接了也即：查网关是否在线，查设备是否在线
     */
    private void handleOnlineStatus(int cmd, long serial, JSONObject json) throws JSONException {
        String uid = json.optString("uid");
        String deviceId = json.optString("deviceId");
        // A missing online field reads as 0 and is handled as offline below.
        int online = json.optInt("online");
        String mixpadDeviceId = null;

        //MixPad只上报uid时，从本地查出它的deviceId
        if (!TextUtils.isEmpty(uid) && TextUtils.isEmpty(deviceId)) {
            // Only a MixPad gets its deviceId looked up locally. Other gateways that report only a
            // uid update the gateway cache alone. If no local row exists, mixpadDeviceId stays
            // null and no device status is written.
            if (ProductManager.isMixPad(context, uid)) {
                Device device = DeviceDao2.getInstance().getDeviceByUid(uid);
                if (device != null) {
                    mixpadDeviceId = device.getDeviceId();
                }
                MyLogger.kLog().d("MixPad status changed." + device);
            }
        }

        // Read the cached gateway state before the cache is updated below. needNotify compares
        // this old value with the pushed one, so reading it after setOnline2 or setOffline would
        // compare the new state with itself.
        int lastOnline = OnlineCache.isOnline(context, uid) ? 1 : 0;
        if (!TextUtils.isEmpty(deviceId) || !TextUtils.isEmpty(mixpadDeviceId)) {
            //deviceId不为空，更新这个设备的在线状态
            deviceStatusDao.setOnlineById(!TextUtils.isEmpty(deviceId) ? deviceId : mixpadDeviceId, online);
        }
        if (!TextUtils.isEmpty(uid) && TextUtils.isEmpty(deviceId)) {
            //uid不为空，deviceId为空，表示更新此网关的在线状态
            if (online == 1) {
                OnlineCache.setOnline2(context, uid);
            } else {
                OnlineCache.setOffline(context, uid);
            }
        }
        // Notify only for a gateway-level report (empty deviceId) that changes the cached state.
        // For example, if the cache says online (1) and the push has online=0 and no deviceId,
        // this gives true; the same push carrying a deviceId gives false.
        boolean needNotify = (lastOnline != online && TextUtils.isEmpty(deviceId));
        // The event carries the pushed deviceId, not the MixPad one found above, so subscribers
        // still see an empty deviceId for a uid-only report.
        OOReportEvent OOReportEvent = new OOReportEvent(uid, deviceId, online, serial, true, needNotify);
        EventBus.getDefault().post(OOReportEvent);
    }

    private void handleStartLearning(int cmd, long serial, JSONObject json) throws JSONException {
        String uid = json.optString("uid");
        // cmd 3 is reported under a different code; every other value passes through unchanged.
        if (cmd == 3) {
            cmd = 0x2853; // 10323
        }
        EventBus.getDefault().post(new StartLearningEvent(uid, 25, serial, cmd));
    }

    private void handleAddFloorAndRoom(int cmd, long serial, JSONObject json) {
        EventBus.getDefault().post(new AddFloorAndRoomEvent(52, serial, cmd, json));
    }

    private void handleDeleteFamilyMember(int cmd, int resultCode, long serial, JSONObject json) throws JSONException {
        String userToken = "";
        // userToken defaults to "" when the key is absent or JSON null.
        if (!json.isNull("userToken")) {
            userToken = json.optString("userToken");
        }
        EventBus.getDefault().post(new DeleteFamilyMemberEvent(94, serial, resultCode, userToken));
    }


    private void handleOtaProcess(int cmd, long serial, String uid, JSONObject json) {
        // A null payload posts nothing.
        if (json != null) {
            String jsonStr = json.toString();
            OtaProcessEvent otaProcessEvent = JsonParser2.getInstance().fromJson(jsonStr, OtaProcessEvent.class);
            EventBus.getDefault().post(otaProcessEvent);
        }
    }

    private void handleStartLearningResult(int cmd, long serial, JSONObject json) throws JSONException {
        String uid = json.optString("uid");
        DeviceIr ir = null;
        // The learned IR entry is parsed only when cmd is 0; otherwise the event carries null.
        if (cmd == 0) {
            ir = JsonDataParser.parseDeviceIr(uid, json);
        }
        EventBus.getDefault().post(new StartLearningResultEvent(43, uid, serial, cmd, ir));
    }

    private void handleClockSync(int cmd, long serial, JSONObject json) throws JSONException {
        String uid = json.optString("uid");
        ClockSyncEvent event = new ClockSyncEvent(47, serial, cmd, uid);
        EventBus.getDefault().post(event);
    }

    private void handleDeleteFloor(int cmd, long serial, JSONObject json) {
        String floorId = null;
        // floorId is read only when cmd is 0; otherwise the event carries null.
        if (cmd == 0) {
            floorId = json.optString("floorId");
        }
        EventBus.getDefault().post(new DeleteFloorEvent(12, serial, cmd, floorId));

    }

    /**
     * 解析未绑定设备集合
     *
     * @return 未绑定设备集合
     */
    private ArrayList<DeviceQueryUnbind> parseUnbindDevices(JSONObject json, String arrayName) {
        ArrayList<DeviceQueryUnbind> unbindDeviceList = new ArrayList<DeviceQueryUnbind>();
        JSONArray jsonArray = null;
        try {
            String devices = json.optString(arrayName);
            jsonArray = new JSONArray(devices);
            int count = jsonArray.length();
            MyLogger.commLog().d("count = " + count);
            for (int k = 0; k < count; k++) {
                JSONObject jo1 = (JSONObject) jsonArray.opt(k);
                DeviceQueryUnbind DeviceQueryUnbind = new DeviceQueryUnbind();
                DeviceQueryUnbind.setUid(jo1.optString("uid"));
                DeviceQueryUnbind.setModel(jo1.optString("model"));
                unbindDeviceList.add(DeviceQueryUnbind);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        } finally {
            // A return inside finally discards any exception from the try, not just JSONException;
            // a non-object element failing the cast is one example. Callers always get a list,
            // holding only the entries parsed before a failure. A missing key reads as "", which
            // JSONArray rejects, so the result is an empty list.
            return unbindDeviceList;
        }
    }

    private void postBaseEvent(int cmd, long serial, int resultCode, String uid, JSONObject json) {
        BaseResult baseResult = new BaseResult();
        baseResult.cmd = cmd;
        baseResult.uid = uid;
        baseResult.result = resultCode;
        baseResult.serial = serial;
        BaseEvent event = new BaseEvent(baseResult, json);
        EventBus.getDefault().post(event);
        // The log line serializes the whole event, including its JSON payload, after it has been
        // posted.
        MyLogger.ylog().i("postBaseEvent: " + new Gson().toJson(event));
    }

    private void handleStopLearning(int cmd, long serial, JSONObject json) throws JSONException {
        String uid = json.optString("uid");
        EventBus.getDefault().post(new StopLearningEvent(uid, 26, serial, cmd));
    }

    private void handleDeviceSetting(int cmd, long serial, JSONObject json) throws JSONException {
        Gson gson = GsonHolder.getInstance().getGson();
        DeviceSetting deviceSetting = gson.fromJson(json.toString(), DeviceSetting.class);
        DeviceSettingEvent deviceSettingEvent = new DeviceSettingEvent(185, serial, cmd, deviceSetting);
        // The whole payload has already been read as a single DeviceSetting above. When a
        // deviceSettings array is present, it is attached as a list in addition.
        if (json.has("deviceSettings")) {
            String deviceSettings = json.optString("deviceSettings");
            deviceSettingEvent.setDeviceSettings(JsonParser2.getInstance().fromJsonList(deviceSettings, DeviceSetting[].class));
        }
        EventBus.getDefault().post(deviceSettingEvent);
    }

    private void handleDeleteGroup(int cmd, int resultCode, long serial, JSONObject json) {
        String userId = json.optString("userId");
        String groupId = json.optString("groupId");
        DeleteGroupEvent deleteGroupEvent = new DeleteGroupEvent(312, serial, resultCode, userId, groupId);
        // Subscribers get the raw payload as well as the parsed ids, on every result. The local
        // group is removed only on result 0 with a non-empty groupId.
        deleteGroupEvent.setPayloadJson(json);
        //删除本地群组
        if (!TextUtils.isEmpty(groupId) && resultCode == 0) {
            DeviceGroupDao.getInstance().deleteByGroupId(groupId);
        }
        EventBus.getDefault().post(deleteGroupEvent);
    }

    /**
     * 解析晾衣架设备当前所有状态值
     */
    private ArrayList<ClotheShorseAllStatus> parseClotheShorseStatus(JSONObject json) {
        ArrayList<ClotheShorseAllStatus> clotheShorseStatusList = new ArrayList<ClotheShorseAllStatus>();
        JSONArray jsonArray = null;
        try {
            String statusListString = json.optString("statusList");
            jsonArray = new JSONArray(statusListString);
            clotheShorseStatusList = JsonDataParser.parseClotheShorseAllStatusList(jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        } finally {
            // Always returns through finally. The list is empty when statusList is missing or
            // malformed; otherwise it is whatever the parser returned.
            return clotheShorseStatusList;
        }
    }

    private void handleThirdBind(int cmd, long serial, JSONObject json) throws JSONException {
        ThirdAccount account = null;
        // When cmd is 0, thirdAccount must be present. getJSONObject throws JSONException if it is
        // missing, and then no event is posted.
        if (cmd == 0) {
            JSONObject jo = (JSONObject) json.getJSONObject("thirdAccount");
            account = JsonDataParser.parseThirdAccount(null, jo);
        }
        EventBus.getDefault().post(new ThirdBindEvent(122, serial, cmd, account));
    }

    private void handleActivateCountdown(int cmd, long serial, JSONObject json) throws JSONException {
        // Defaults to the current Unix time in seconds when updateTimeSec is absent. getInt throws
        // if the key is present but not numeric.
        int updateTimeSec = DateTimeUtil.getUnixTimeSeconds();
        if (json.has("updateTimeSec")) {
            updateTimeSec = json.getInt("updateTimeSec");
        }
        EventBus.getDefault().post(new ActivateCountdownEvent(112, serial, cmd, updateTimeSec));
    }

    private void handleDeleteIrKey(int cmd, long serial, JSONObject json) throws JSONException {
        String uid = json.optString("uid");
        String deviceIrId = null;
        if (!json.isNull("deviceIrId")) {
            deviceIrId = json.optString("deviceIrId");
        }
        String kkIrId = null;
        if (!json.isNull("kkIrId")) {
            kkIrId = json.optString("kkIrId");
        }
        int remoteDeviceType = 0;
        // deviceIrId and kkIrId stay null, and type stays 0, when their keys are absent or JSON
        // null.
        if (!json.isNull("type")) {
            remoteDeviceType = json.optInt("type");
        }

        EventBus.getDefault().post(new DeleteIrKeyEvent(65, serial, cmd, deviceIrId, uid, kkIrId, remoteDeviceType));
    }

    private void handleThirdRegister(int cmd, long serial, JSONObject json) throws JSONException {
        Account account = null;
        ThirdAccount thirdAccount = null;
        // When cmd is 0, both account and thirdAccount must be present. If either is missing, the
        // JSONException propagates and no event is posted.
        if (cmd == 0) {
            JSONObject jo = (JSONObject) json.getJSONObject("account");
            account = JsonDataParser.parseAccount(jo);
            thirdAccount = JsonDataParser.parseThirdAccount(null, json.getJSONObject("thirdAccount"));
        }
        EventBus.getDefault().post(new ThirdRegisterEvent(121, serial, cmd, account, thirdAccount));
    }

    private void handleActivateLinkage(int cmd, long serial, JSONObject json) throws JSONException {
        // Absent keys give "" and 0. A key that is present but holds a value getString or getInt
        // cannot convert throws JSONException to the caller, and no event is posted.
        String uid = json.has("uid") ? json.getString("uid") : "";
        String linkageId = json.has("linkageId") ? json.getString("linkageId") : "";
        int updateTimeSec = json.has("updateTime") ? json.getInt("updateTime") : 0;
        EventBus.getDefault().post(new ActivateLinkageEvent(167, serial, cmd, uid, linkageId, updateTimeSec));
    }

    private void handleDeleteLinkage(int cmd, int resultCode, long serial, JSONObject json) throws JSONException {
        String uid = json.optString("uid");
        List<String> successList = new ArrayList<String>();
        List<LinkageFail> failList = new ArrayList<LinkageFail>();
        String linkageId = json.optString("linkageId");
        // has() is true for a key holding JSON null, and then getJSONArray throws. When a key is
        // absent, its list stays empty.
        if (json.has("successList")) {
            successList = JsonDataParser.parseLinkageConditionIdList(json.getJSONArray("successList"));
        }
        if (json.has("failList")) {
            failList = JsonDataParser.parseDeleteLinkageFailList(json.getJSONArray("failList"));
        }
        EventBus.getDefault().post(new DeleteLinkageEvent(uid, linkageId, cmd, serial, resultCode, successList, failList));
    }

    private void handleThirdUnbind(int cmd, long serial, JSONObject json) throws JSONException {
        EventBus.getDefault().post(new ThirdUnbindEvent(126, serial, cmd));
    }
}
