package com.zenlavex.homemate.core;

import android.content.Context;
import android.text.TextUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.BindFail;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseCountdown;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.TableLoadStatistics;
import com.zenlavex.homemate.core.load.loadtable.LoadTableHelper;
import com.zenlavex.homemate.dao.KKDeviceDao;
import com.zenlavex.homemate.dao.KKIrDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.ClotheShorseCountdownDao;
import com.zenlavex.homemate.dao.ClotheShorseStatusDao;
import com.zenlavex.homemate.data.AppConfig2;
import com.zenlavex.homemate.event.AlloneLearnedEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.BrightnessControlEvent;
import com.zenlavex.homemate.event.CancelCollectChannelEvent;
import com.zenlavex.homemate.event.CheckEmailCodeEvent;
import com.zenlavex.homemate.event.CheckSmsCodeEvent;
import com.zenlavex.homemate.event.DeviceQueryUnbindEvent;
import com.zenlavex.homemate.event.HeartbeatEvent;
import com.zenlavex.homemate.event.InfoPushMsgEvent;
import com.zenlavex.homemate.event.InviteFamilyMemberEvent;
import com.zenlavex.homemate.event.InviteUserEvent;
import com.zenlavex.homemate.event.LevelDelayTimeEvent;
import com.zenlavex.homemate.event.LogoutEvent;
import com.zenlavex.homemate.event.ModifyCountdownEvent;
import com.zenlavex.homemate.event.ModifyDeviceEvent;
import com.zenlavex.homemate.event.ModifyFloorEvent;
import com.zenlavex.homemate.event.ModifyHomeNameEvent;
import com.zenlavex.homemate.event.ModifyIrKeyEvent;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.event.QuerySearchSpecialDataEvent;
import com.zenlavex.homemate.event.QueryStatisticsEvent;
import com.zenlavex.homemate.event.QueryUserMessageEvent;
import com.zenlavex.homemate.event.QueryWifiDeviceDataEvent;
import com.zenlavex.homemate.event.RegisterEvent;
import com.zenlavex.homemate.event.RequestKeyEvent;
import com.zenlavex.homemate.event.ResetEvent;
import com.zenlavex.homemate.event.ResetPasswordEvent;
import com.zenlavex.homemate.event.SceneBindReportEvent;
import com.zenlavex.homemate.event.bindaction.remote.RemoteBindReportEvent;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseControlEvent;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseStatusReportEvent;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseTimeReportEvent;
import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.homemate.event.gateway.HubUpgradeState;
import com.zenlavex.homemate.event.lock.AuthResendUnlockEvent;
import com.zenlavex.homemate.event.lock.AuthSetNameEvent;
import com.zenlavex.homemate.event.lock.AuthUnlockEvent;
import com.zenlavex.homemate.model.base.BaseResult;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.sharedPreferences.SessionKeyStore;
import com.zenlavex.homemate.sharedPreferences.UpdateTimePreferences;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.sharedPreferences.SmartLockCache;
import com.zenlavex.homemate.sharedPreferences.OnlineCache;
import com.zenlavex.homemate.util.DeviceCheckUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import sync.SyncCounts;

/**
 * 接收返回数据的地方
 */
public class HomeResponseHandler {

    /**
     * Key of the row array in user message replies.
     */
    private static final String DATA_KEY = "data";
    private long lastSerial;
    private Context context;
    private DeviceStatusDao deviceStatusDao;
    private DeviceDao2 deviceDao;
    private com.zenlavex.homemate.core.load.LoadCounter loadDispatcher;
    private com.zenlavex.homemate.core.load.LoadStarter loadHelper;

    /**
     * The context is kept for the preference, cache and table-save calls made while handling
     * replies.
     */
    public HomeResponseHandler(Context context) {
        this.context = context;
        deviceStatusDao = DeviceStatusDao.getInstance();
        deviceDao = DeviceDao2.getInstance();
        loadDispatcher = com.zenlavex.homemate.core.load.LoadCounter.getInstance();
        loadHelper = new com.zenlavex.homemate.core.load.LoadStarter(context);
    }

    /**
     * 处理门锁重新授权回应
     *
     * @param command
     * @param cmd
     * @param serial
     * @param payload
     */
    private void handleAuthResendUnlock(int command, int cmd, long serial,
                                        JSONObject payload) throws JSONException {
        // isNull is true for both a missing key and JSON null, so uid stays null in either case.
        String uid = null;
        if (!payload.isNull("uid")) {
            uid = payload.optString("uid");
        }
        EventBus.getDefault().post(new AuthResendUnlockEvent(command, serial, uid, cmd));
    }

    /**
     * Returns null for a key whose value is JSON null or that DeviceCheckUtils treats as a base
     * key. Otherwise the value must be an object, and a JSONException reaches the caller.
     */
    private SyncCounts parseStatistic(JSONObject payload, String key) throws JSONException {
        try {
            if (!(payload.isNull(key)
                    || DeviceCheckUtils.isBaseKey(key))) {
                JSONObject json = payload.getJSONObject(key);
                return parseSyncCounts(json);
            }
        } catch (JSONException e) {
            throw e;
        }
        return null;
    }

    /**
     * 处理门锁设置别名回应
     *
     * @param command
     * @param cmd
     * @param serial
     * @param payload
     */
    private void handleAuthSetName(int command, int cmd, long serial, JSONObject payload)
            throws JSONException {
        String uid = null;
        if (!payload.isNull("uid")) {
            uid = payload.optString("uid");
        }
        EventBus.getDefault().post(new AuthSetNameEvent(command, serial, uid, cmd));
    }

    /**
     * 处理Heartbeat的回应
     *
     * @param command
     * @param serial
     * @param payload
     */
    private void handleHeartbeat(int command, long serial, JSONObject payload)
            throws JSONException {
        // A uid in the heartbeat marks that uid online. utc stays -1 when absent or JSON null.
        String uid = null;
        if (!payload.isNull("uid")) {
            uid = payload.optString("uid");
            OnlineCache.setOnline2(context, uid);
        }
        int utc = -1;
        if (!payload.isNull("utc")) {
            utc = payload.optInt("utc");
        }
        EventBus.getDefault().post(
                new HeartbeatEvent(32, serial, command, uid, utc));
    }

    private void handleQueryStatistics(int command, long serial, JSONObject payload)
            throws JSONException {
        String uid = payload.optString("uid");
        ConcurrentHashMap<String, TableLoadStatistics> dataMap = null;
        // dataMap is created only when command is 0. Any other result posts the event with a null
        // map.
        if (command == 0) {
            dataMap = new ConcurrentHashMap<>();
            Iterator<String> it = payload.keys();
            if (it != null) {
                while (it.hasNext()) {
                    String key = it.next();
                    if (!TextUtils.isEmpty(key)) {
                        try {
                            // A key whose value is not a JSON object throws here. The catch logs
                            // it and moves to the next key, so one bad entry does not drop the
                            // others.
                            SyncCounts counts = parseStatistic(payload, key);
                            // Only tables with at least one row and at least one page are queued.
                            // A table reporting allNum 0 is left out.
                            if (counts != null && counts.allNum > 0 && counts.allPageNum > 0) {
                                TableLoadStatistics data = new TableLoadStatistics(uid, key, counts.allPageNum, counts.allNum);
                                dataMap.put(key, data);
                            }
                        } catch (JSONException e) {
                            MyLogger.kLog().w("" + e.getMessage());
                        }
                    }
                }
            }
            MyLogger.commLog().d("queryStatistics()-" + uid + " need to load " + dataMap.keys());
        }
        String usid = UserAccountPreferences.getLastLoginUserName(context);
        EventBus.getDefault().post(new QueryStatisticsEvent(uid, usid, 3, serial, command, dataMap));
    }

    private void handleAuthUnlock(int command, int cmd, long serial, JSONObject payload)
            throws JSONException {
        String uid = null;
        String smsCode = null;
        AuthUnlockData authUnlockData = null;
        DoorUserData doorUserData = null;
        // Without a uid nothing is parsed, and the event below is still posted with every field
        // null.
        if (!payload.isNull("uid")) {
            uid = payload.optString("uid");

            MyLogger.jLog().d("object=" + payload.toString());
            // 解析授权表
            if (!payload.isNull("authorizedUnlock")) {
                Gson gson = executor2.GsonHolder.getInstance().getGson();
                String authUnlockJson = payload.optString("authorizedUnlock");
                authUnlockData = gson.fromJson(authUnlockJson, AuthUnlockData.class);
                // The code is cached only when the authorizedUnlock table parsed to a non-null
                // object, because the cache key is built from it.
                if (!payload.isNull("code")) {
                    if (authUnlockData != null) {
                        smsCode = payload.optString("code");
                        String userId = UserAccountPreferences.getCurrentUserId(context);
                        // The cache key is the current user id, device id and authorizedUnlockId
                        // joined with no separator. User "u1", device "d2" and id "a3" give
                        // "u1d2a3", and any reader must build the key the same way.
                        String key = userId + authUnlockData.getDeviceId() + authUnlockData.getAuthorizedUnlockId();
                        SmartLockCache.saveSmsCode(key, smsCode);
                    }
                }
            }
            //解析开锁用户表
            if (!payload.isNull("doorUser")) {
                Gson gson = executor2.GsonHolder.getInstance().getGson();
                String doorUserJson = payload.optString("doorUser");
                doorUserData = gson.fromJson(doorUserJson, DoorUserData.class);
            }

            // Only a successful reply with a uid updates the stored time. The newer of the two
            // tables' update times wins: 1000 and 1500 store 1500. If neither table is present the
            // value stays 0 and nothing is saved.
            if (cmd == 0 && !TextUtils.isEmpty(uid)) {
                long updateTime = 0;
                if (authUnlockData != null) {
                    updateTime = authUnlockData.getUpdateTime();
                }
                if (doorUserData != null) {
                    updateTime = Math.max(updateTime, doorUserData.getUpdateTime());
                }
                if (updateTime > 0) {
                    UpdateTimePreferences.saveUpdateTime(context, uid, updateTime);
                }
            }
        }
        EventBus.getDefault().post(
                new AuthUnlockEvent(authUnlockData, doorUserData, command, serial, uid, cmd, smsCode));
    }

    /**
     * 处理收到信息推送
     *
     * @param context
     * @param payloadJsonObject
     */
    private void handleInfoPush(Context context, JSONObject payloadJsonObject) {
        MyLogger.jLog().d("payloadJsonObject=" + payloadJsonObject);
        try {
            // A parse failure is logged and no event is posted. The current family id is attached
            // so receivers can compare it with the message's family.
            InfoPushMsg infoPushMsg = JsonDataParser.parseInfoPushMsg(context, payloadJsonObject);
            String curFamilyId = FamilyHelper.getCurrentFamilyId();
            infoPushMsg.setCurFamilyId(curFamilyId);
            EventBus.getDefault().post(new InfoPushMsgEvent(infoPushMsg));
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
    }

    private void handleQueryDeviceUnbind(int command, int cmd, long serial, JSONObject payload)
            throws JSONException {
        // Unbound devices are read from the deviceList array of the payload.
        String tableName2 = "deviceList";
        ArrayList<DeviceQueryUnbind> deviceQueryUnbinds = parseUnbindDevices(payload, tableName2);
        EventBus.getDefault().post(
                new DeviceQueryUnbindEvent(deviceQueryUnbinds, command, serial, cmd));
    }

    private void handleBrightnessControl(int command, int cmd, String paramValue, long serial) {
        EventBus.getDefault().post(
                new BrightnessControlEvent(command, serial, paramValue, cmd));
    }

    private void handleInviteFamilyMember(int command, int cmd, long serial, JSONObject payload)
            throws JSONException {
        // A missing or null inviteId or invitedToken is sent as an empty string, not null.
        String inviteId = !payload.isNull("inviteId") ? payload.optString("inviteId") : "";
        String invitedToken = !payload.isNull("invitedToken") ? payload.optString("invitedToken") : "";
        EventBus.getDefault().post(new InviteFamilyMemberEvent(93, serial, cmd, inviteId, invitedToken));
    }

    /**
     * 处理查询留言数据的返回数据
     *
     * @param cmd
     * @param command
     * @param serial
     * @param payload
     */
    private void handleQueryUserMessage(int cmd, int command, long serial, JSONObject payload) {
        QueryUserMessageEvent queryUserMessageEvent = new QueryUserMessageEvent(command, serial, cmd);
        queryUserMessageEvent.setPayloadJson(payload);
        // The raw payload is always attached. The lists are set only on success and only for the
        // two table names checked here, so any other name posts the event with both lists unset.
        if (cmd == 0) {
            try {
                String tableName = payload.optString("tableName");
                // optString gives an empty string when tableName is absent, so equals never sees
                // null.
                if (tableName.equals("messageSecurity")) {
                    JSONArray data = payload.getJSONArray(DATA_KEY);
                    List<MessageSecurity> datas = JsonDataParser.parseMessageSecurityList(data);
                    queryUserMessageEvent.setMessageSecurityList(datas);
                } else if (tableName.equals("messageCommon")) {
                    JSONArray data = payload.getJSONArray(DATA_KEY);
                    List<MessageCommon> datas = JsonDataParser.parseMessageCommonList(data);
                    queryUserMessageEvent.setMessageCommonList(datas);
                }
            } catch (JSONException e) {
                MyLogger.commLog().e(e);
            }
        }
        EventBus.getDefault().post(queryUserMessageEvent);
    }

    /**
     * An empty familyId counts as the current family. Only a different non-empty id returns false
     * and is logged.
     */
    private boolean isCurrentFamily(String familyId) {
        String curFamilyId = FamilyHelper.getCurrentFamilyId();
        boolean current = TextUtils.isEmpty(familyId)
                || familyId.equals(curFamilyId);
        if (!current) {
            MyLogger.kLog().d(familyId + " family data updated,curFamilyId:" + curFamilyId);
        }
        return current;
    }

    private void handleInviteUser(int command, int cmd, long serial) {
        EventBus.getDefault().post(new InviteUserEvent(command, serial, cmd));
    }

    /**
     * Each name in tableNameList must also be a key holding an array in the payload. A missing
     * array, or a non-string entry in the list, throws out of this method before any event is
     * posted.
     */
    private void handleQueryWifiDeviceData(int command, long serial, JSONObject payload)
            throws JSONException {
        long maxTableTime = 0;
        int tPage = -1;
        int pageIndex = -1;
        String userId;
        List<String> tableNames = null;
        if (!payload.isNull("userId")) {
            userId = payload.optString("userId");
        } else {
            MyLogger.commLog().e("queryWifiDeviceData()-json没有userId参数");
            // Without userId in the payload, the current user's id is used instead, so the event
            // never carries a null userId.
            userId = UserAccountPreferences.getCurrentUserId(context);
        }

        // tPage and pageIndex stay -1 and tableNames stays null unless command is 0. When command
        // is 0, optInt turns a missing value into 0.
        if (command == 0) {
            tPage = payload.optInt("tPage");
            pageIndex = payload.optInt("pageIndex");
            if (!payload.isNull("tableNameList")) {
                JSONArray tableNameListArray = payload
                        .getJSONArray("tableNameList");
                MyLogger.commLog().d("tableNameListArray:" + tableNameListArray);
                MyLogger.commLog().d("payloadJsonObject:" + payload);
                tableNames = new ArrayList<>();
                int size = tableNameListArray.length();
                String tableName;
                for (int i = 0; i < size; i++) {
                    tableName = (String) tableNameListArray.get(i);
                    JSONArray tableDataJson = payload.getJSONArray(tableName);
                    List dataList = JsonDataParser.parseDataByType(context, null, tableName, tableDataJson);

                    // The dispatcher gets the parsed rows for each table before that table is
                    // saved locally.
                    DeviceEventDispatcher.getInstance().notifyDataReceived(serial, tableName, dataList);

                    // The returned save time feeds maxTableTime. The extra devicePropertyStatus
                    // save below does not count towards it.
                    long tTime = LoadTableHelper.saveTable(context, null, tableName, dataList);

                    // deviceStatus数据同时保存到devicePropertyStatus表
                    if (tableName.equals("deviceStatus")) {
                        List<DevicePropertyStatus> devicePropertyStatusList = parseDevicePropertyStatuses(tableDataJson);
                        LoadTableHelper.saveTable(context, null, "devicePropertyStatus", devicePropertyStatusList);
                    }

                    // maxTableTime keeps the largest save time over all tables in this page. With
                    // tables saved at 100 and 250, the event carries 250.
                    maxTableTime = Math.max(tTime, maxTableTime);
                    MyLogger.kLog().d("tableName:" + tableName + ",tTime:"
                            + tTime + ",lastUpdateTime:" + maxTableTime);
                    // A name listed twice is parsed and saved twice but reported only once in
                    // tableNames.
                    if (!tableNames.contains(tableName)) {
                        tableNames.add(tableName);
                    }
                }
            }
        }

        EventBus.getDefault().post(
                new QueryWifiDeviceDataEvent(147, serial, command,
                        userId, tPage, pageIndex, maxTableTime, tableNames));
    }

    private void handleCancelCollectChannel(int command, int cmd, long serial, JSONObject payload)
            throws JSONException {
        String channelCollectionId = null;
        // The collection id is read only on success and is null otherwise.
        if (cmd == 0) {
            channelCollectionId = payload.optString("channelCollectionId");
        }
        EventBus.getDefault().post(
                new CancelCollectChannelEvent(command, serial, cmd, channelCollectionId));
    }

    private void handleKkLearned(int command, long serial, JSONObject payload)
            throws JSONException {
        // Each part is parsed and saved only when present and not JSON null. The event is posted
        // in either case.
        if (!payload.isNull("kkDevice")) {
            String kkDeviceJson = payload.optString("kkDevice");
            KKDevice kkDevice = JsonDataParser.parseKKDevice(kkDeviceJson);
            KKDeviceDao.getInstance().saveDevice(kkDevice);
        }
        if (!payload.isNull("kkIr")) {
            String kkIrJson = payload.optString("kkIr");
            KKIr kkIr = JsonDataParser.parseKKIr(kkIrJson);
            KKIrDao.getInstance().save(kkIr);
        }
        EventBus.getDefault().post(new AlloneLearnedEvent(116, serial, 0));
    }

    private void handleCheckEmailCode(int command, long serial, JSONObject payload)
            throws JSONException {
        EventBus.getDefault().post(new CheckEmailCodeEvent(69, serial, command));
    }

    private void handleLevelDelayTime(int command, long serial, JSONObject payload) throws JSONException {
        // Missing fields come through optString and optInt as an empty string or 0, never null.
        String uid = payload.optString("uid");
        String deviceId = payload.optString("deviceId");
        int type = payload.optInt("type");
        String paramId = payload.optString("paramId");
        int delayTime = payload.optInt("delayTime");
        int actionValue = payload.optInt("value");

        EventBus.getDefault().post(new LevelDelayTimeEvent(118, serial, uid, deviceId, paramId, type, delayTime, command, actionValue));
    }

    private void handleRegister(int command, long serial, JSONObject payload)
            throws JSONException {
        String userId = "";
        // userId is an empty string unless the reply succeeded and carries one.
        if (command == 0 && !payload.isNull("userId")) {
            userId = payload.optString("userId");
        }
        EventBus.getDefault().post(new RegisterEvent(51, serial, command, userId));
    }

    private void handleCheckSmsCode(int command, long serial, JSONObject payload)
            throws JSONException {
        MyLogger.wlog().i("验证码校验结果");
        EventBus.getDefault().post(
                new CheckSmsCodeEvent(50, serial, command));
    }

    private void handleLogout(int command, int cmd, long serial, JSONObject payload)
            throws JSONException {
        String uid = null;
        if (!payload.isNull("uid")) {
            uid = payload.optString("uid");
        }
        EventBus.getDefault()
                .post(new LogoutEvent(uid, command, serial, cmd));
    }

    /**
     * A report without a non-empty uid is dropped with no event.
     */
    private void handleRemoteBindReport(int command, long serial, JSONObject payload) {
        String uid = payload.optString("uid");
        if (!TextUtils.isEmpty(uid)) {
            // cmd comes from the payload, not from a caller argument.
            int cmd = payload.optInt("cmd");
            List successList = null;
            List failList = null;
            if (command == 0) {
                // optJSONArray returns null for a missing or non-array field, and that list then
                // stays null.
                JSONArray SuccessArray = payload.optJSONArray("successList");
                if (SuccessArray != null) {
                    successList = JsonDataParser.parseRemoteBindList(SuccessArray);
                }
                JSONArray FailArray = payload.optJSONArray("failList");
                if (FailArray != null) {
                    failList = JsonDataParser.parseBindFailListWithId(uid, FailArray);
                }
            }
            EventBus.getDefault().post(new RemoteBindReportEvent(uid, cmd, serial, command, successList, failList));
        }
    }

    /**
     * 处理wifi集中器升级的回调
     *
     * @param command
     * @param cmd
     * @param serial
     * @param payload
     * @throws JSONException
     */
    private void handleHubUpgrade(int command, int cmd, long serial, JSONObject payload)
            throws JSONException {
        String uid = null;
        int upgradeStatus = -1;
        if (!payload.isNull("uid")) {
            uid = payload.optString("uid");
        }
        // The event is created with upgradeStatus -1. Only the 142 branch overwrites it, so any
        // other success leaves -1 in place and fills the state list instead.
        HubUpgradeEvent hubUpgradeEvent = new HubUpgradeEvent(uid, serial, cmd, upgradeStatus);
        hubUpgradeEvent.setCmd(command);
        if (cmd == 0) {
            // For 142 the payload carries one status. Every other command value is read as an
            // upgradeStatuses array mapped to HubUpgradeState objects.
            if (command == 142) {
                upgradeStatus = payload.optInt("upgradeStatus");
                hubUpgradeEvent.setUpgradeStatus(upgradeStatus);
            } else {
                JSONArray jsonArray = payload.optJSONArray("upgradeStatuses");
                String jsonStr = jsonArray.toString();
                Gson gson = executor2.GsonHolder.getInstance().getGson();
                Type type = new TypeToken<List<HubUpgradeState>>() {
                }.getType();
                List<HubUpgradeState> hubUpgradeStates = gson.fromJson(jsonStr, type);
                boolean featureFlag = AppConfig2.featureFlag;
                hubUpgradeEvent.setHubUpgradeStates(hubUpgradeStates);
            }
        }
        EventBus.getDefault().post(hubUpgradeEvent);
    }

    private void handleModifyCountdown(int command, long serial, JSONObject payload) throws JSONException {
        Countdown countdown = null;
        // The countdown is parsed only on success. Any other result posts a null countdown.
        if (command == 0) {
            String uid = payload.optString("uid");
            countdown = JsonDataParser.parseCountdown(uid, payload);
        }
        EventBus.getDefault().post(new ModifyCountdownEvent(110, serial, command, countdown));
    }

    private void handleReset(int command, long serial, JSONObject payload) throws JSONException {
        EventBus.getDefault().post(
                new ResetEvent(31, serial, command));
    }

    /**
     * 处理增加或者修改设备返回的数据
     *
     * @param command
     * @param cmd
     * @param serial
     * @param payload
     */
    private void handleModifyDevice(int command, int cmd, long serial,
                                    JSONObject payload) {
        String uid = payload.optString("uid");
        // deviceId falls back to an empty string when absent.
        String deviceId = payload.optString("deviceId", "");
        EventBus.getDefault().post(new ModifyDeviceEvent(command, serial, cmd, uid, deviceId));
    }

    private void handleResetPassword(int command, long serial, JSONObject payload)
            throws JSONException {
        EventBus.getDefault().post(new ResetPasswordEvent(74, serial, command));
    }

    private void handleBaseResult(int command, long serial, JSONObject payload, String usid) throws JSONException {
        BaseResult baseResult = new BaseResult();
        // The reply's result code goes into result, while cmd is set to 2 for every base result.
        baseResult.cmd = 2;
        baseResult.result = command;
        baseResult.serial = serial;
        BaseEvent baseEvent = new BaseEvent(baseResult, payload);
        EventBus.getDefault().post(baseEvent);
    }

    private void handleModifyFloor(int command, long serial, JSONObject payload)
            throws JSONException {
        Floor floor = null;
        // The floor is parsed only on success. Any other result posts a null floor.
        if (command == 0) {
            floor = JsonDataParser.parseFloor(payload);
        }
        EventBus.getDefault().post(
                new ModifyFloorEvent(9, serial, command, floor));
    }

    /**
     * On any non-zero command, key stays null and nothing is stored.
     */
    private void handleRequestKey(int command, long serial, JSONObject payload, String userId) {
        String key = null;
        if (command == 0) {
            key = payload.optString("key");
            // The key is stored per userId before the event is posted, so the store already holds
            // it when the event goes out.
            SessionKeyStore.saveKey(context, userId, key);
        }
        RequestKeyEvent requestKeyEvent = new RequestKeyEvent(0, serial,
                command, key, userId);
        MyLogger.commLog().d("resquestKey()-event:" + requestKeyEvent);
        EventBus.getDefault().post(requestKeyEvent);
    }

    private void handleClotheShorseControl(int command, long serial, JSONObject payload)
            throws JSONException {
        String uid = payload.optString("uid");
        EventBus.getDefault().post(
                new ClotheShorseControlEvent(uid, 98, serial,
                        command));
        // The control event is posted before the online state changes. 0 marks the uid online. 8
        // or 7 marks it offline and also posts an OOReportEvent, while other values leave the
        // online state alone.
        if (command == 0) {
            OnlineCache.setOnline2(context, uid);
        } else if (command == 8
                || command == 7) {
            OnlineCache.setOffline(context, uid);
            EventBus.getDefault().post(new OOReportEvent(uid, null, 0, serial, false));
        }
    }

    private void handleModifyHomeName(int command, long serial, JSONObject payload) {
        String uid = payload.optString("uid");
        EventBus.getDefault().post(new ModifyHomeNameEvent(uid, 11, serial, command));
    }

    private void handleSceneBindReport(int command, long serial, JSONObject payload) throws JSONException {
        // A report without uid is dropped with no event. cmd is read from the payload.
        if (!payload.isNull("uid")) {
            //设备返回的主机userId
            String uid = payload.optString("uid");
            int cmd = payload.optInt("cmd");
            List<SceneBind> successList = null;
            List<BindFail> failList = null;
            List existList = null;
            if (command == 0) {
                if (!payload.isNull("successList")) {
                    successList = JsonDataParser.parseSceneBindList(payload.getJSONArray("successList"));
                }
                if (!payload.isNull("failList")) {
                    failList = JsonDataParser.parseBindFailListWithId(uid, payload.getJSONArray("failList"));
                }
                // The payload key is spelled exitList. It fills existList and must match the name
                // the device sends.
                if (!payload.isNull("exitList")) {
                    existList = JsonDataParser.parseUserIdStringList(payload.getJSONArray("exitList"));
                }
                MyLogger.jLog().d("succsize=" + (successList != null ? successList.size() : 0) + "   failsize=" + (failList != null ? failList.size() : 0));
            }
            EventBus.getDefault().post(new SceneBindReportEvent(uid, cmd, serial, command, successList, failList, existList));
        }
    }

    private void handleClotheShorseStatusReport(int command, long serial, JSONObject payload)
            throws JSONException {
        MyLogger.commLog().i("ProcessPayload clotheShorseStatusReport():" + "payloadJsonObject="
                + payload);
        String uid = payload.optString("uid");
        if (payload.has("deviceId")) {
            String deviceId = payload.optString("deviceId");
            // The device is marked online by id before the local device lookup, so this happens
            // even when the device is unknown.
            Device device = deviceDao.findByDeviceId(deviceId);
            DeviceStatusDao.getInstance().setOnlineById(deviceId, 1);
            // An unknown device only logs. Nothing is saved and no event is posted.
            if (device != null) {
                ClotheShorseAllStatus allStatus = JsonDataParser
                        .parseClotheShorseAllStatus(payload);
                new ClotheShorseStatusDao().save(allStatus);
                // Two events go out: the status report, and a control event with result 0 for the
                // same uid and deviceId.
                EventBus.getDefault().post(
                        new ClotheShorseStatusReportEvent(allStatus, 99,
                                serial, command));
                EventBus.getDefault().post(new ClotheShorseControlEvent(uid, 99, serial, 0, deviceId));
            } else {
                MyLogger.commLog().e(
                        "clotheShorseReport()-Not found the device which deviceId is "
                                + deviceId);
            }
        } else {
            MyLogger.commLog().e("clotheShorseReport()-json not contain deviceId.");
        }
    }

    private void handleModifyIrKey(int command, long serial) {
        EventBus.getDefault()
                .post(new ModifyIrKeyEvent(64, serial, command));
    }

    private void handleQuerySearchSpecialData(int command, long serial, JSONObject payload) {
        List<MessageSecurity> datas = null;
        List<MessageCommon> datas1 = null;
        if (command == 0 && payload != null) {
            JSONArray tableNameList = payload.optJSONArray("tableNameList");
            if (tableNameList != null) {
                int size = tableNameList.length();
                for (int i = 0; i < size; i++) {
                    try {
                        String tableName = (String) tableNameList.get(i);
                        // Any table name other than messageSecurity is parsed as messageCommon. If
                        // a kind appears more than once, the last parsed list replaces the earlier
                        // ones.
                        if (tableName.equals("messageSecurity")) {
                            JSONArray data = payload.optJSONArray(tableName);
                            List<MessageSecurity> messageSecurities = JsonDataParser.parseMessageSecurityList(data);
                            datas = messageSecurities;
                        } else {
                            JSONArray data = payload.optJSONArray(tableName);
                            List<MessageCommon> messageCommons = JsonDataParser.parseMessageCommonList(data);
                            datas1 = messageCommons;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        QuerySearchSpecialDataEvent querySpecialDataEvent = new QuerySearchSpecialDataEvent(250, serial, command);
        querySpecialDataEvent.setMessageSecurityList(datas);
        querySpecialDataEvent.setMessageCommonList(datas1);
        EventBus.getDefault().post(querySpecialDataEvent);
    }

    private void handleClotheShorseTimeReport(int command, long serial, JSONObject payload)
            throws JSONException {
        // A report without deviceId is logged and neither saved nor posted.
        if (payload.has("deviceId")) {
            ClotheShorseCountdown clotheShorseCountdown = JsonDataParser
                    .parseClotheShorseCountdown(payload);
            new ClotheShorseCountdownDao().save(clotheShorseCountdown);

            EventBus.getDefault().post(
                    new ClotheShorseTimeReportEvent(clotheShorseCountdown,
                            99, serial, command));
        } else {
            MyLogger.commLog().e("clotheShorseTimeReport()-json not contain deviceId.");
        }
    }
}
