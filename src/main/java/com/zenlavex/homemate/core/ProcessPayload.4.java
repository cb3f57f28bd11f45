package com.zenlavex.homemate.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenlavex.homemate.ble.record.BleLockRecordObserver;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.DoorUserData;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.bo.table.BaseStatistics;
import com.zenlavex.homemate.common.lib.HMGson;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.ReadDataResult;
import com.zenlavex.homemate.core.load.TableLoadStatistics;
import com.zenlavex.homemate.core.load.loadtable.LoadDataHelper;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.DistributionBoxDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ClockSyncEvent;
import com.zenlavex.homemate.event.ControlDeviceEvent;
import com.zenlavex.homemate.event.ErrorTipEvent;
import com.zenlavex.homemate.event.ModifyNicknameEvent;
import com.zenlavex.homemate.event.ModifyPasswordEvent;
import com.zenlavex.homemate.event.OOReportEvent;
import com.zenlavex.homemate.event.PropertyReportEvent;
import com.zenlavex.homemate.event.QueryDataEvent;
import com.zenlavex.homemate.event.QueryStatisticsEvent;
import com.zenlavex.homemate.event.QueryWifiDeviceDataEvent;
import com.zenlavex.homemate.event.ResetEvent;
import com.zenlavex.homemate.event.ResetPasswordEvent;
import com.zenlavex.homemate.event.UserBindEvent;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseControlEvent;
import com.zenlavex.homemate.event.clotheshorse.ClotheshorseTimeSetEvent;
import com.zenlavex.homemate.event.lock.AuthCancelUnlockEvent;
import com.zenlavex.homemate.event.lock.AuthClearRecordEvent;
import com.zenlavex.homemate.event.lock.AuthResendUnlockEvent;
import com.zenlavex.homemate.event.lock.AuthSetNameEvent;
import com.zenlavex.homemate.event.lock.AuthUnlockEvent;
import com.zenlavex.homemate.model.base.BaseResult;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.sharedPreferences.DeviceCache;
import com.zenlavex.homemate.sharedPreferences.GatewayOnlineCache;
import com.zenlavex.homemate.sharedPreferences.SmartLockCache;
import com.zenlavex.homemate.sharedPreferences.UpdateTimeCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.CmdTool;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.DateUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns server reply payloads into EventBus events, first writing parsed tables and state to the
 * database and caches for some commands. Handlers read mContext, mDeviceDao and mDeviceStatusDao,
 * which must be set before use.
 */
public class ProcessPayload {
    private DeviceStatusDao mDeviceStatusDao;

    private Context mContext;

    private DeviceDao mDeviceDao;

    /**
     * 修改密码
     * <p>
     * cmd=36
     *
     * @param serial            标识
     * @param payloadJsonObject payload内容体
     * @throws JSONException
     */
    private void modifyPassword(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        String uid = null;
        ModifyPasswordEvent modifyPasswordEvent = new ModifyPasswordEvent(36, serial, result, uid);
        EventBus.getDefault().post(modifyPasswordEvent);
    }

    /**
     * 重置密码
     * <p>
     * cmd=74
     *
     * @param serial            标识
     * @param payloadJsonObject payload内容体
     * @throws JSONException
     */
    private void resetPassword(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        ResetPasswordEvent resetPasswordEvent = new ResetPasswordEvent(74, serial, result);
        EventBus.getDefault().post(resetPasswordEvent);
    }

    private void userBind(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {

        UserBindEvent userBindEvent = new UserBindEvent(cmd, serial, result);
        EventBus.getDefault().post(userBindEvent);
    }


    /**
     * 修改用户昵称
     * <p>
     * cmd=70
     *
     * @param serial            标识
     * @param payloadJsonObject payload内容体
     * @throws JSONException
     */
    private void modifyNickname(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        ModifyNicknameEvent modifyNicknameEvent = new ModifyNicknameEvent(70, serial, result);
        EventBus.getDefault().post(modifyNicknameEvent);
    }

    /**
     * 校时
     * <p>
     * cmd=47
     *
     * @param serial            标识
     * @param payloadJsonObject payload内容体
     * @throws JSONException
     */
    private void ClockSync(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        // OptString yields an empty string, not null, when uid is absent.
        String uid = payloadJsonObject.optString("uid");
        ClockSyncEvent clockSyncEvent = new ClockSyncEvent(47, serial, result, uid);
        EventBus.getDefault().post(clockSyncEvent);
    }

    /**
     * 重置
     * <p>
     * cmd=31
     *
     * @param serial            标识
     * @param payloadJsonObject payload内容体
     * @throws JSONException
     */
    private void reset(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        ResetEvent resetEvent = new ResetEvent(31, serial, result);
        EventBus.getDefault().post(resetEvent);
    }

    /**
     * cmd=2
     */
    private void clientLogin(int result, long serial, JSONObject payloadJsonObject, String uid) throws JSONException {
        BaseResult baseResult = new BaseResult();
        baseResult.cmd = 2;
        baseResult.result = result;
        baseResult.serial = serial;
        // The whole payload goes into the event so subscribers read the login fields themselves.
        BaseEvent baseEvent = new BaseEvent(baseResult, payloadJsonObject);
        EventBus.getDefault().post(baseEvent);
    }

    private void queryWifiDeviceData(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        String userId;
        // A missing or null userId falls back to the cached current user.
        if (!payloadJsonObject.isNull("userId")) {
            userId = payloadJsonObject.optString("userId");
        } else {
            MyLogger.commLog().e("queryWifiDeviceData()-json没有userId参数");
            userId = UserCache.getCurrentUserId(mContext);
        }

        // These defaults reach the event unchanged when result is not 0, so subscribers see tPage
        // -1, pageIndex -1, time 0 and null tableNames.
        int tPage = -1;
        int pageIndex = -1;
        long lastUpdateTime = 0;
        List<String> tableNames = null;
        if (result == 0) {
            tPage = payloadJsonObject.optInt("tPage");
            pageIndex = payloadJsonObject.optInt("pageIndex");
            if (!payloadJsonObject.isNull("tableNameList")) {
                JSONArray tableNameListArray = payloadJsonObject.getJSONArray("tableNameList");
                MyLogger.commLog().d("tableNameListArray:" + tableNameListArray);
                tableNames = new ArrayList<>();
                int length = tableNameListArray.length();
                for (int i = 0; i < length; i++) {
                    // Each list entry must be a JSON string. Any other type fails this cast with a
                    // ClassCastException, not a JSONException.
                    String tableName = (String) tableNameListArray.get(i);
                    // A table named in tableNameList but missing from the payload throws here.
                    // That aborts the method with no event posted, and tables written earlier in
                    // the loop stay written.
                    JSONArray tableArray = payloadJsonObject.getJSONArray(tableName);
                    List<?> datas = ParseTableData.parseData(mContext, null, tableName, tableArray);
                    long tTime = LoadDataHelper.updateTableToDB(mContext, null, tableName, datas);
                    // The deviceStatus table never advances lastUpdateTime. For example device at
                    // 100 and deviceStatus at 200 give 100.
                    if (!"deviceStatus".equals(tableName)) {
                        lastUpdateTime = Math.max(tTime, lastUpdateTime);
                    }
                    MyLogger.kLog().d("tableName:" + tableName + ",tTime:" + tTime + ",lastUpdateTime:" + lastUpdateTime);

                    // A table listed twice is parsed and written twice but reported once.
                    if (!tableNames.contains(tableName)) {
                        tableNames.add(tableName);
                    }
                }
            }
        }
        // Posted on every path that gets this far, with result passed through.
        QueryWifiDeviceDataEvent queryWifiDeviceDataEvent = new QueryWifiDeviceDataEvent(147, serial, result, userId, tPage, pageIndex, lastUpdateTime, tableNames);
        EventBus.getDefault().post(queryWifiDeviceDataEvent);
    }

    private void queryStatistics(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        String uid = payloadJsonObject.optString("uid");
        ConcurrentHashMap<String, TableLoadStatistics> loadHashMap = null;
        // LoadHashMap stays null when result is not 0. On success it is non-null, though possibly
        // empty.
        if (result == 0) {
            loadHashMap = new ConcurrentHashMap<>();
            Iterator<String> keys = payloadJsonObject.keys();
            if (keys != null) {
                while (keys.hasNext()) {
                    String key = keys.next();
                    if (!TextUtils.isEmpty(key)) {
                        try {
                            BaseStatistics statistics = getStatistics(payloadJsonObject, key);
                            // Only tables with both allNum and allPageNum above zero are queued
                            // for loading. The add, modify and delete counts are parsed but not
                            // used here.
                            if (statistics != null && statistics.allNum > 0 && statistics.allPageNum > 0) {
                                TableLoadStatistics tableLoadStatistics = new TableLoadStatistics(uid, key, statistics.allPageNum, statistics.allNum);
                                loadHashMap.put(key, tableLoadStatistics);
                            }
                        } catch (JSONException e) {
                            MyLogger.kLog().w("" + e.getMessage());
                        }
                    }
                }
            }
            MyLogger.commLog().d("queryStatistics()-" + uid + " need to load " + loadHashMap.keys());
        }
        String userName = UserCache.getCurrentUserName(mContext);
        QueryStatisticsEvent queryStatisticsEvent = new QueryStatisticsEvent(uid, userName, 3, serial, result, loadHashMap);
        EventBus.getDefault().post(queryStatisticsEvent);
    }

    private BaseStatistics getStatistics(JSONObject payloadJsonObject, String key) throws JSONException {
        BaseStatistics statistics = null;
        // Null values and keys that CmdTool treats as common words are skipped, returning null.
        if (!payloadJsonObject.isNull(key) && !CmdTool.isCommonJsonWord(key)) {
            JSONObject jsonObject = payloadJsonObject.getJSONObject(key);
            statistics = getBaseStatistics(jsonObject);
        }
        return statistics;
    }

    /**
     * Every counter defaults to 0 when absent or null. OptInt also yields 0 for a non-numeric
     * value.
     */
    private BaseStatistics getBaseStatistics(JSONObject jsonObject) throws JSONException {
        int addNum = 0;
        if (!jsonObject.isNull("addNum")) {
            addNum = jsonObject.optInt("addNum");
        }
        int addPageNum = 0;
        if (!jsonObject.isNull("addPageNum")) {
            addPageNum = jsonObject.optInt("addPageNum");
        }
        int modifyNum = 0;
        if (!jsonObject.isNull("modifyNum")) {
            modifyNum = jsonObject.optInt("modifyNum");
        }
        int modifyPageNum = 0;
        if (!jsonObject.isNull("modifyPageNum")) {
            modifyPageNum = jsonObject.optInt("modifyPageNum");
        }
        int deleteNum = 0;
        if (!jsonObject.isNull("deleteNum")) {
            deleteNum = jsonObject.optInt("deleteNum");
        }
        int deletePageNum = 0;
        if (!jsonObject.isNull("deletePageNum")) {
            deletePageNum = jsonObject.optInt("deletePageNum");
        }
        int allNum = 0;
        if (!jsonObject.isNull("allNum")) {
            allNum = jsonObject.optInt("allNum");
        }
        int allPageNum = 0;
        if (!jsonObject.isNull("allPageNum")) {
            allPageNum = jsonObject.optInt("allPageNum");
        }
        BaseStatistics statistics = new BaseStatistics(addNum, addPageNum, modifyNum, modifyPageNum, deleteNum, deletePageNum, allNum, allPageNum);
        return statistics;
    }

    /**
     * cmd=4
     *
     * @param result
     * @param serial
     * @param payloadJsonObject
     * @throws JSONException
     */
    private void queryData(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        String uid = null;
        ReadDataResult readDataResult = new ReadDataResult();
        List<?> datas = new ArrayList<>();
        if (result == 0) {
            String dataType = null;
            int tPage = -1;
            uid = payloadJsonObject.optString("uid");
            String tableName = payloadJsonObject.optString("tableName");
            int pageIndex = payloadJsonObject.optInt("pageIndex");
            // TPage stays -1 when absent, but a missing pageIndex reads as 0 through optInt.
            if (!payloadJsonObject.isNull("tPage")) {
                tPage = payloadJsonObject.optInt("tPage");
            }
            List<?> dataList = null;
            // Only the first present list is used, in the order all, add, modify, delete. Any
            // further list in the same payload is ignored.
            if (!payloadJsonObject.isNull("allList")) {
                JSONArray allJsonArray = payloadJsonObject.getJSONArray("allList");
                dataList = ParseTableData.parseData(mContext, uid, tableName, allJsonArray);
                dataType = "all";
            } else if (!payloadJsonObject.isNull("addList")) {
                JSONArray addJsonArray = payloadJsonObject.getJSONArray("addList");
                dataType = "add";
                dataList = ParseTableData.parseData(mContext, uid, tableName, addJsonArray);
            } else if (!payloadJsonObject.isNull("modifyList")) {
                JSONArray modifyJsonArray = payloadJsonObject.getJSONArray("modifyList");
                dataType = "modify";
                dataList = ParseTableData.parseData(mContext, uid, tableName, modifyJsonArray);
            } else if (!payloadJsonObject.isNull("deleteList")) {
                JSONArray deleteJsonArray = payloadJsonObject.getJSONArray("deleteList");
                dataType = "delete";
                dataList = ParseTableData.parseData(mContext, uid, tableName, deleteJsonArray);
            }

            // When none of the four lists is present, dataList and dataType are null and that null
            // list is still passed to updateTableToDB.
            long latestTableUpdateTime = LoadDataHelper.updateTableToDB(mContext, uid, tableName, dataList);
            readDataResult.dataType = dataType;
            readDataResult.latestTableUpdateTime = latestTableUpdateTime;
            readDataResult.tableName = tableName;
            readDataResult.tPage = tPage;
            readDataResult.pageIndex = pageIndex;
            datas = dataList;
        }

        // On failure uid is null and datas is an empty list. On success datas may be null.
        readDataResult.uid = uid;
        readDataResult.cmd = 4;
        readDataResult.result = result;
        readDataResult.serial = serial;
        readDataResult.datas = datas;
        QueryDataEvent queryDataEvent = new QueryDataEvent(readDataResult);
        EventBus.getDefault().post(queryDataEvent);
    }

    /**
     * cmd=15
     *
     * @param result
     * @param serial
     * @param payloadJsonObject
     * @throws JSONException
     */
    private void controlDevice(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        String uid = payloadJsonObject.optString("uid");
        ControlDeviceEvent controlDeviceEvent = new ControlDeviceEvent(uid, 15, serial, result);
        // The event is posted before the gateway cache changes, so subscribers delivered on the
        // posting thread still see the old online state.
        EventBus.getDefault().post(controlDeviceEvent);
        // Result 0 marks the gateway online. Result 7 marks it offline and posts a gateway-wide
        // offline report with no device id; other codes leave the cache alone.
        if (result == 0) {
            GatewayOnlineCache.setOnline(mContext, uid);
        } else if (result == 7) {
            GatewayOnlineCache.setOffline(mContext, uid);
            EventBus.getDefault().post(new OOReportEvent(uid, null, 0, serial, false));
        }
    }

    /**
     * cmd=98
     *
     * @param result
     * @param serial
     * @param payloadJsonObject
     * @throws JSONException
     */
    private void clotheShorseControl(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        String uid = payloadJsonObject.optString("uid");
        ClotheShorseControlEvent clotheShorseControlEvent = new ClotheShorseControlEvent(uid, 98, serial, result);
        EventBus.getDefault().post(clotheShorseControlEvent);
        if (result == 0) {
            GatewayOnlineCache.setOnline(mContext, uid);
        } else if (result == 8 || result == 7) {
            GatewayOnlineCache.setOffline(mContext, uid);
            EventBus.getDefault().post(new OOReportEvent(uid, null, 0, serial, false));
        }
    }

    /**
     * @param cmd
     * @param result
     * @param serial
     * @param payloadJsonObject
     */
    private void clotheShorseTimeSet(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        // Without a uid no event is posted at all, so nothing answers this serial.
        if (!payloadJsonObject.isNull("uid")) {
            String uid = payloadJsonObject.optString("uid");
            ClotheshorseTimeSetEvent clotheshorseTimeSetEvent = new ClotheshorseTimeSetEvent(uid, cmd, serial, result);
            EventBus.getDefault().post(clotheshorseTimeSetEvent);
        }
    }

    /**
     * 授权开锁
     *
     * @param cmd
     * @param result
     * @param serial
     * @param payloadJsonObject
     */
    private void authUnlock(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        String uid = null;
        AuthUnlockData authUnlockData = null;
        DoorUserData doorUserData = null;
        String code = null;
        // Without a uid nothing is parsed or cached, and the event carries only nulls and the
        // result.
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
            MyLogger.jLog().d("object=" + payloadJsonObject.toString());
            if (!payloadJsonObject.isNull("authorizedUnlock")) {
                Gson gson = HMGson.getInstance().getGson();
                authUnlockData = gson.fromJson(payloadJsonObject.optString("authorizedUnlock"), AuthUnlockData.class);
                // The SMS code is read only when authorizedUnlock parsed to an object. The cache
                // key joins user id, device id and authorization id with no separator, e.g. "u1" +
                // "d2" + "3" gives "u1d23".
                if (!payloadJsonObject.isNull("code")) {
                    if (authUnlockData != null) {
                        code = payloadJsonObject.optString("code");
                        SmartLockCache.setSmsCode(UserCache.getCurrentUserId(mContext) + authUnlockData.getDeviceId() + authUnlockData.getAuthorizedUnlockId(), code);
                    }
                }
            }
            if (!payloadJsonObject.isNull("doorUser")) {
                Gson gson = HMGson.getInstance().getGson();
                doorUserData = gson.fromJson(payloadJsonObject.optString("doorUser"), DoorUserData.class);
            }
            // The later of the two update times is saved, and only on success with a positive
            // time. For example 100 and 250 save 250.
            if (result == 0 && !TextUtils.isEmpty(uid)) {
                long updateTime = 0;
                if (authUnlockData != null) {
                    updateTime = authUnlockData.getUpdateTime();
                }
                if (doorUserData != null) {
                    updateTime = Math.max(updateTime, doorUserData.getUpdateTime());
                }
                if (updateTime > 0) {
                    UpdateTimeCache.saveUpdateTime(mContext, uid, updateTime);
                }
            }
        }

        // The event is posted whatever the result, carrying whatever was parsed.
        AuthUnlockEvent authUnlockEvent = new AuthUnlockEvent(authUnlockData, doorUserData, cmd, serial, uid, result, code);
        EventBus.getDefault().post(authUnlockEvent);
    }

    /**
     * 取消授权
     *
     * @param cmd
     * @param result
     * @param serial
     * @param payloadJsonObject
     */
    private void authCancelUnlock(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        String uid = null;
        // Uid stays null when absent, unlike handlers using optString alone, which yield an empty
        // string.
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
        }
        AuthCancelUnlockEvent authCancelUnlockEvent = new AuthCancelUnlockEvent(cmd, serial, uid, result);
        EventBus.getDefault().post(authCancelUnlockEvent);
    }

    /**
     * 清空记录
     *
     * @param cmd
     * @param result
     * @param serial
     * @param payloadJsonObject
     */
    private void authClearRecord(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        String uid = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
        }
        AuthClearRecordEvent authClearRecord = new AuthClearRecordEvent(cmd, serial, uid, result);
        EventBus.getDefault().post(authClearRecord);
    }

    /**
     * 设置临时用户的名字
     *
     * @param cmd
     * @param result
     * @param serial
     * @param payloadJsonObject
     */
    private void authSetName(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        String uid = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
        }
        AuthSetNameEvent authSetNameEvent = new AuthSetNameEvent(cmd, serial, uid, result);
        EventBus.getDefault().post(authSetNameEvent);
    }

    /**
     * 重发授权
     *
     * @param cmd
     * @param result
     * @param serial
     * @param payloadJsonObject
     */
    private void authResendUnlock(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        String uid = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
        }
        AuthResendUnlockEvent authResendUnlockEvent = new AuthResendUnlockEvent(cmd, serial, uid, result);
        EventBus.getDefault().post(authResendUnlockEvent);
    }

    /**
     * cmd=42
     *
     * @param result
     * @param serial
     * @param payloadJsonObject
     */
    private void propertyReport(int result, long serial, JSONObject payloadJsonObject) {
        // Without a deviceId nothing is cached and no event is posted.
        if (payloadJsonObject.isNull("deviceId")) {
            MyLogger.commLog().e("json not contain deviceId.");
            return;
        }
        String uid = payloadJsonObject.optString("uid");
        String deviceId = payloadJsonObject.optString("deviceId");
        Device localDevice = null; //本地的设备

        // DeviceId "0" stands for the first stored device of this uid. If the uid has no devices,
        // deviceId stays "0", the report times below are still cached under "0", and the report is
        // then dropped as not found.
        if ("0".equals(deviceId)) {
            List<Device> devices = mDeviceDao.getAllDevices(uid);
            if (CollectionUtils.isNotEmpty(devices)) {
                localDevice = devices.get(0);
                deviceId = localDevice.getDeviceId();
                devices.clear();
            }
        } else {
            localDevice = mDeviceDao.getDevice(deviceId);
            if (localDevice != null) {
                deviceId = localDevice.getDeviceId();
            }
        }

        long updateTime = 0;
        if (!payloadJsonObject.isNull("updateTimeSec")) {
            // UpdateTimeSec is in seconds and wins over the updateTime date string. For example
            // 1500 becomes 1,500,000 ms.
            updateTime = payloadJsonObject.optLong("updateTimeSec") * 1000;
        } else if (!payloadJsonObject.isNull("updateTime")) {
            String updateTimeStr = payloadJsonObject.optString("updateTime");
            updateTime = DateUtil.dateStrToMillisecond(updateTimeStr);
        }

        // The device's own report time is cached only when positive. The phone receive time is
        // cached on every report, even for an unknown device.
        if (updateTime > 0) {
            DeviceCache.saveDeviceStatusReportTime(uid, deviceId, updateTime);
        }
        DeviceCache.saveDeviceStatusReportPhoneTime(uid, deviceId, System.currentTimeMillis());

        if (localDevice != null) {
            int statusType = payloadJsonObject.optInt("statusType");
            int value1 = payloadJsonObject.optInt("value1");
            int value2 = payloadJsonObject.optInt("value2");
            int value3 = payloadJsonObject.optInt("value3");
            int value4 = 0;
            if (!payloadJsonObject.isNull("value4")) {
                value4 = payloadJsonObject.optInt("value4");
            }
            int alarmType = 0;
            if (!payloadJsonObject.isNull("alarmType")) {
                alarmType = payloadJsonObject.optInt("alarmType");
            }
            // StatusType 64 and 104 go to DistributionBoxDao columns, not to the device status
            // table. For these no PropertyReportEvent is posted, only an ErrorTipEvent, and the
            // gateway is not marked online.
            if (statusType == 64 || statusType == 104) {
                if (value1 == 4178) {
                    DistributionBoxDao.getInstance().updateData(deviceId, "currentOverload", value2);
                } else if (value1 == 4179) {
                    DistributionBoxDao.getInstance().updateData(deviceId, "voltageOverload", value2);
                } else if (value1 == 16) {
                    DistributionBoxDao.getInstance().updateMainsAlarmMask(deviceId, value2, updateTime);
                }
                // StatusType 104 accepts the 64 codes above plus four more. Because value1 0 maps
                // to mainsVoltage, a missing value1, which optInt reads as 0, also writes that
                // column.
                if (statusType == 104) {
                    if (value1 == 4161) {
                        DistributionBoxDao.getInstance().updateData(deviceId, "mainsCurrent", value2);
                    } else if (value1 == 4162) {
                        DistributionBoxDao.getInstance().updateData(deviceId, "power", value2);
                    } else if (value1 == 0) {
                        DistributionBoxDao.getInstance().updateData(deviceId, "mainsVoltage", value2);
                    } else if (value1 == 4188) {
                        DistributionBoxDao.getInstance().updateData(deviceId, "AlarmMask_16bit", value2);
                    }
                }
                EventBus.getDefault().post(new ErrorTipEvent());
            } else {
                PayloadData payloadData = null;
                if (!payloadJsonObject.isNull("payload")) {
                    Gson gson = HMGson.getInstance().getGson();
                    payloadData = gson.fromJson(payloadJsonObject.optString("payload"), PayloadData.class);
                    // Gson returns null for empty input, so an empty PayloadData is used instead
                    // and the raw payload can still be attached. OptJSONObject gives null when
                    // payload is not a JSON object.
                    if (payloadData == null) {
                        payloadData = new PayloadData();
                    }
                    JSONObject payloadJsonObjectInner = payloadJsonObject.optJSONObject("payload");
                    payloadData.setPayloadJSON(payloadJsonObjectInner);
                }

                DeviceStatus deviceStatus;
                // A BLE lock report with statusType 107 never stores value3; -1 goes in its place.
                // When the payload's authorizedId is 0xFFFF, or value1 is 10, 11 or 12, -1 is
                // stored in place of value1 as well. Every other device and status type stores
                // value1 to value4 as reported.
                if (statusType == 107 && ProductManager.isBLELock(localDevice)) {
                    if( (payloadData != null && payloadData.getAuthorizedId() == 0xFFFF) || value1 == 10
                            || value1 == 11 ||
                            value1 == 12 ){
                        deviceStatus = mDeviceStatusDao.updDeviceStatus(uid, localDevice, -1, value2, -1, value4, alarmType, 1, updateTime);
                    } else {
                        deviceStatus = mDeviceStatusDao.updDeviceStatus(uid, localDevice, value1, value2, -1, value4, alarmType, 1, updateTime);
                    }
                    BleLockRecordObserver.getInstance().checkBleLockStatusChange(FamilyManager.getCurrentFamilyId(), localDevice);
                } else {
                    deviceStatus = mDeviceStatusDao.updDeviceStatus(uid, localDevice, value1, value2, value3, value4, alarmType, 1, updateTime);
                }
                if (deviceStatus != null) {
                    // LocalDevice is non-null here, guarded by the outer check.
                    PropertyReportEvent propertyReportEvent = new PropertyReportEvent(42, serial, result, uid, deviceId, statusType, localDevice.getDeviceType(),
                            localDevice.getAppDeviceId(), value1, value2, value3, value4, alarmType, payloadData, localDevice, deviceStatus);
                    EventBus.getDefault().post(propertyReportEvent);
                    if (!deviceStatus.isOnline()) {
                        MyLogger.kLog().d(deviceId + " is offline before,set it online now.");
                        //上报设备状态后,如果设备是离线状态则认为网关为在线状态
                        GatewayOnlineCache.setOnline(mContext, uid);
                        // This online event carries the device id and 1, while the offline path in
                        // controlDevice sends a null device and 0.
                        EventBus.getDefault().post(new OOReportEvent(uid, localDevice.getDeviceId(), 1, serial, false));
                    }
                } else {
                    MyLogger.commLog().e("deviceStatus is null.");
                }
            }
        } else {
            MyLogger.commLog().w("Not found the device which deviceId is " + deviceId + ",uid is " + uid);
        }
    }
}
