package com.zenlavex.homemate.core;

import android.content.Context;
import android.text.TextUtils;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceJoinIn;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.device.DevicePropertyStatus;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.LoadStarter;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceJoinInDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.dao.SceneBindDao;
import com.zenlavex.homemate.data.HostCache;
import com.zenlavex.homemate.device.property.PropertyManager;
import com.zenlavex.homemate.data.om.PropertyRegistry;
import com.zenlavex.homemate.event.ActivateTimerEvent;
import com.zenlavex.homemate.event.AddCameraEvent;
import com.zenlavex.homemate.event.AddCountdownEvent;
import com.zenlavex.homemate.event.AddDeviceEvent;
import com.zenlavex.homemate.event.AddFloorEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.DeleteRoomEvent;
import com.zenlavex.homemate.event.DeleteSceneBindEvent;
import com.zenlavex.homemate.event.DeleteSceneBindReportEvent;
import com.zenlavex.homemate.event.DeleteSceneEvent;
import com.zenlavex.homemate.event.NewDeviceEvent;
import com.zenlavex.homemate.event.PrivacyDeviceChangeEvent;
import com.zenlavex.homemate.event.QueryAuthroityEvent;
import com.zenlavex.homemate.event.ThirdVerifyEvent;
import com.zenlavex.homemate.event.TokenReportEvent;
import com.zenlavex.homemate.event.bindaction.remote.DeleteRemoteBindReportEvent;
import com.zenlavex.homemate.event.family.QueryAdminFamilyEvent;
import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.homemate.event.gateway.UdpSearchGatewayEvent;
import com.zenlavex.homemate.event.lock.olock.AddLockPwdEvent;
import com.zenlavex.homemate.event.lock.olock.AddLockUserEvent;
import com.zenlavex.homemate.model.base.BaseResult;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.sharedPreferences.SmartLockCache;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.DateTimeUtil;
import com.zenlavex.homemate.util.SqlStringUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.searchgateway.data.WifiMacCache;
import util.NetworkUtils2;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 服务端返回及上报消息的解析处理，解析结果以事件形式发出
 */
public class HomeResponseHandler {

    private static final String DATA_KEY = "data";

    private Context context;
    private DeviceDao2 deviceDao;
    private LoadStarter loadHelper;
    /**
     * Serial of the last property report that passed the duplicate check in handlePropertyReport.
     * The check compares against this single value only.
     */
    private long lastSerial;

    private void handleActivateTimer(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        EventBus.getDefault().post(new ActivateTimerEvent(result, serial, cmd));
    }

    private void handleDeleteRemoteBindReport(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        // A report without a uid posts no event.
        if (!payloadJsonObject.isNull("uid")) {
            String uid = payloadJsonObject.optString("uid");
            List successList = null;
            List failList = null;

            // Both lists stay null unless the result is 0. Either list may be null on success too
            // when its key is absent.
            if (result == 0) {
                JSONArray successListArray = payloadJsonObject.optJSONArray("successList");
                if (successListArray != null) {
                    successList = JsonDataParser.parseBindIdList(uid, successListArray);
                }
                JSONArray failListArray = payloadJsonObject.optJSONArray("failList");
                if (failListArray != null) {
                    failList = JsonDataParser.parseBindFailListWithId(uid, failListArray);
                }
            }
            EventBus.getDefault().post(new DeleteRemoteBindReportEvent(uid, cmd, serial, result, successList, failList));
        }
    }

    private void handleTableChanged(JSONObject payloadJsonObject) throws JSONException {
        if (!payloadJsonObject.isNull("tableNameList")) {
            // getJSONArray throws when the value is not an array. The exception reaches the
            // caller.
            JSONArray tableNameListArray = payloadJsonObject.getJSONArray("tableNameList");
            if (tableNameListArray != null && tableNameListArray.length() > 0) {
                for (int i = 0, size = tableNameListArray.length(); i < size; i++) {
                    JSONObject jsonObject = tableNameListArray.getJSONObject(i);
                    String tableName = jsonObject.optString("tableName");
                    if (!TextUtils.isEmpty(tableName)) {
                        // Only the first "family" entry acts: one family info request is sent and
                        // the scan stops. Other table names are ignored.
                        if (tableName.equals("family")) {
                            AppUtils.requestFamilyInfo(context);
                            return;
                        }
                    }
                }
            }
        }
    }

    private void handleAddLockPwd(int cmd, int result, long serial, String uid
            , JSONObject payloadJsonObject) {

        // Counts stay -1 when the payload does not carry them.
        int sum_nbr = -1, valid_nbr = -1;
        if (payloadJsonObject.has("sum_nbr")) {
            sum_nbr = payloadJsonObject.optInt("sum_nbr");
        }
        if (payloadJsonObject.has("sum_nbr")) {
            valid_nbr = payloadJsonObject.optInt("valid_nbr");
        }
        AddLockPwdEvent addLockPwdEvent = new AddLockPwdEvent(sum_nbr
                , valid_nbr, cmd, serial, uid, result);
        EventBus.getDefault().post(addLockPwdEvent);
    }

    private void handleAddLockUser(int cmd, int result, long serial, String uid
            , JSONObject payloadJsonObject) {
        // Each field stays -1 when its key is absent.
        int userId = -1, modifiedRecord = -1, uniqueId = -1;
        if (payloadJsonObject.has("userId")) {
            userId = payloadJsonObject.optInt("userId");
        }
        if (payloadJsonObject.has("modifiedRecord")) {
            modifiedRecord = payloadJsonObject.optInt("modifiedRecord");
        }
        if (payloadJsonObject.has("uniqueId")) {
            uniqueId = payloadJsonObject.optInt("uniqueId");
        }
        AddLockUserEvent addLockUserEvent = new AddLockUserEvent(userId
                , modifiedRecord, uniqueId, cmd, serial, uid, result);
        EventBus.getDefault().post(addLockUserEvent);
    }

    private void handleQueryAdminFamily(int result, long serial, JSONObject payloadJsonObject) {
        BaseEvent baseEvent = new BaseEvent(240, serial, result);
        QueryAdminFamilyEvent queryAdminFamilyEvent = new QueryAdminFamilyEvent(baseEvent);
        if (result == 0) {
            try {
                // If "familyList" fails to parse, the event is still posted with the userId
                // already set and no family list.
                JSONObject dataJsonObject = new JSONObject(payloadJsonObject.toString());
                queryAdminFamilyEvent.setUserId(dataJsonObject.getString("userId"));
                JSONArray familyListArray = payloadJsonObject.getJSONArray("familyList");
                queryAdminFamilyEvent.setFamilyList(JsonDataParser.parseFamilyList(familyListArray));
            } catch (JSONException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }
        EventBus.getDefault().post(queryAdminFamilyEvent);
    }

    private void handleThirdVerify(int result, long serial, JSONObject payloadJsonObject,
                                   String uid) throws JSONException {
        String userId = null;
        String password = null;
        if (result == 0) {
            userId = payloadJsonObject.optString("userId");
            password = payloadJsonObject.optString("password");
            // The host is saved and made current only on success with a non-empty userId. The
            // event is always posted, with null userId and password on failure.
            if (!TextUtils.isEmpty(userId)) {
                HostCache.saveHost2(context, userId, uid);
                HostCache.setCurrentHost(uid);
            }
        }
        ThirdVerifyEvent event = new ThirdVerifyEvent(123, serial, result, userId, password);
        EventBus.getDefault().post(event);
    }

    private void handleDeleteSceneBind(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        // Always posted with an empty sceneNo and null lists. The payload is not read.
        DeleteSceneBindEvent event = new DeleteSceneBindEvent(cmd, serial, result, "", null, null);
        EventBus.getDefault().post(event);
    }

    /**
     * 属性上报：同一流水号只处理一次；支持多层级属性的设备，会把每个子属性拆成单独的上报再交给PropertyManager处理
     *
     * @param id                上报结果
     * @param serial            流水号
     * @param payloadJsonObject 服务端返回的数据
     */
    private void handlePropertyReport(int id, long serial, JSONObject payloadJsonObject) {
        MyLogger.ylog().i("propertyReport-> result: " + id + ", payloadJsonObject: " + payloadJsonObject);
        if (payloadJsonObject.isNull("deviceId")) {
            MyLogger.commLog().e("json not contain deviceId.");
            return;
        }
        // Only a serial equal to the one just before is dropped. A repeat that arrives after a
        // report with a different serial is processed again. Because lastSerial starts at 0, a
        // first report with serial 0 is also dropped.
        if (lastSerial == serial) {
            MyLogger.wlog().w("流水号一样，不处理这一次的属性报告");
            return;
        } else {
            lastSerial = serial;
        }
        String uid = payloadJsonObject.optString("uid");
        String deviceId = payloadJsonObject.optString("deviceId");
        Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);

        long updateTime = 0;
        // "updateTimeSec" wins over "updateTime" and is in seconds, so 5 becomes 5000 ms. If
        // neither key is present, updateTime stays 0.
        if (!payloadJsonObject.isNull("updateTimeSec")) {
            updateTime = payloadJsonObject.optLong("updateTimeSec") * 1000;
        } else if (!payloadJsonObject.isNull("updateTime")) {
            updateTime = DateTimeUtil.parseDateTime(payloadJsonObject.optString("updateTime"));
        }
        // Splitting happens only when the device is known locally, is in the sub-device range and
        // the payload has "properties". Every other report is forwarded or cached whole in the
        // else branch.
        if (device != null && ProductManager.isSubDeviceRangeDevice(device) && payloadJsonObject.has("properties")) {
            try {
                Object propertyObj = payloadJsonObject.get("properties");
                MyLogger.ylog().i("propertyReport-> properties," + propertyObj.toString());
                // When "properties" is not an object, nothing is forwarded or cached for this
                // report.
                if (propertyObj instanceof JSONObject) {
                    JSONObject jsonObject = (JSONObject) propertyObj;
                    Iterator<String> iterator = jsonObject.keys();
                    List<DevicePropertyStatus> propertyStatusList = new ArrayList<>();
                    long createTime = payloadJsonObject.optLong("createTimeSec");
                    int delFlag = payloadJsonObject.optInt("delFlag");
                    boolean hasExtension = false;
                    while (iterator.hasNext()) {
                        String key = iterator.next();

                        Object objDeviceProperty = jsonObject.get(key);
                        MyLogger.ylog().i("propertyReport:-> key: " + key + ", subProperty: " + objDeviceProperty.toString());
                        // The value is stored as its string form, so a nested object is kept as
                        // its JSON text.
                        String temp = objDeviceProperty.toString();
                        DevicePropertyStatus deviceProperty = new DevicePropertyStatus();
                        deviceProperty.setProperty(key);
                        deviceProperty.setValue(temp + "");
                        deviceProperty.setUid(uid);
                        deviceProperty.setDeviceId(deviceId);
                        deviceProperty.setCreateTime(createTime);
                        deviceProperty.setUpdateTime(updateTime);
                        deviceProperty.setDelFlag(delFlag);
                        propertyStatusList.add(deviceProperty);

                        // 子属性以 "属性_子属性" 为键单独上报
                        if (objDeviceProperty instanceof JSONObject) {
                            JSONObject extensionObj = (JSONObject) objDeviceProperty;
                            Iterator<String> subKeys = extensionObj.keys();
                            MyLogger.ylog().i("propertyReport subKeys: " + subKeys.toString());
                            while (subKeys.hasNext()) {
                                String subKey = subKeys.next();
                                Object subProperty = extensionObj.get(subKey);
                                JSONObject subJson = new JSONObject();
                                // Each nested entry becomes its own one-key report. For example,
                                // properties {"a":{"b":1,"c":2}} gives two reports, {"a_b":1} and
                                // {"a_c":2}.
                                subJson.put(key + "_" + subKey, subProperty);
                                MyLogger.ylog().i("propertyReport sub new: " + subJson.toString());

                                // Each split report gets a fresh copy of the whole payload.
                                // Replacing "properties" in the copy leaves payloadJsonObject
                                // intact for the full report sent after the loop.
                                JSONObject payloadJson = new JSONObject(payloadJsonObject.toString());
                                payloadJson.put("properties", subJson);
                                MyLogger.ylog().i("propertyReport: " + payloadJson.toString());
                                // Reports for a uid that PropertyManager does not allow are cached
                                // by uid and deviceId instead of handled. The same rule applies to
                                // the full report below.
                                if (PropertyManager.getInstance().isUidAllowed(uid)) {
                                    PropertyManager.getInstance().handlePropertyReport(-1, 2355516L, payloadJson, uid, deviceId, true, false, true);
                                } else {
                                    PropertyManager.getInstance().cacheProperty(uid, deviceId, payloadJson);
                                }
                            }
                            hasExtension = true;
                        } else if (objDeviceProperty instanceof JSONArray) {
                            hasExtension = true;
                        }
                    }
                    // The full report goes out after all of its split sub-reports. Its last flag
                    // is false when any property held an object or array, and true otherwise.
                    if (PropertyManager.getInstance().isUidAllowed(uid)) {
                        PropertyManager.getInstance().handlePropertyReport(id, serial, payloadJsonObject, uid, deviceId, true, true, !hasExtension);
                    } else {
                        PropertyManager.getInstance().cacheProperty(uid, deviceId, payloadJsonObject);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (PropertyManager.getInstance().isUidAllowed(uid)) {
                PropertyManager.getInstance().handlePropertyReport(id, serial, payloadJsonObject, uid, deviceId, true, true, true);
            } else {
                PropertyManager.getInstance().cacheProperty(uid, deviceId, payloadJsonObject);
            }
        }
    }


    private void handleSceneBindResult2(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        String sceneNo = payloadJsonObject.optString("sceneNo");
        List<String> successList = null;
        // Successful binds are saved before the event is posted. They are parsed with an empty
        // uid.
        if (!payloadJsonObject.isNull("successList")) {
            successList = JsonDataParser.parseBindIdList("", payloadJsonObject.getJSONArray("successList"));
            SceneBindDao sceneBindDao = new SceneBindDao();
            sceneBindDao.saveList(successList);
        }
        List failList = null;
        if (payloadJsonObject.has("failList")) {
            failList = JsonDataParser.parseBindFailList(payloadJsonObject.getJSONArray("failList"));
        }

        EventBus.getDefault().post(new DeleteSceneBindEvent(cmd, serial, result, sceneNo, successList, failList));
    }


    private void handleHubUpgrade(int result, JSONObject payloadJsonObject) throws JSONException {
        String uid = null;
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
        }
        int upgradeStatus = payloadJsonObject.optInt("upgradeStatus");
        // The upgrade status reaches listeners only inside a MainEvent. The uid is null when the
        // payload has none.
        HubUpgradeEvent hubUpgradeEvent = new HubUpgradeEvent(uid, 138, upgradeStatus);
        MainEvent event = new MainEvent(4);
        event.setHubUpgradeEvent(hubUpgradeEvent);
        EventBus.getDefault().post(event);
    }

    private void handleUdpSearchGateway(int cmd, int result, long serial, JSONObject payloadJsonObject, String localGatewayBroadcast, int udpId) throws JSONException {
        String uid;
        int servicePort;
        String workType;

        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
            // A null or empty uid ends the search handling without posting an event.
            if (StringUtil2.isEmpty(uid)) {
                MyLogger.commLog().w("udpSearchGateway()-Data is wrong.");
                return;
            }
            if (!payloadJsonObject.isNull("model")) {
                String model = payloadJsonObject.optString("model");
                ProductManager.getInstance().cacheModel(uid, model);
            }
            // The local static IP is updated only when a broadcast address was supplied.
            if (!StringUtil2.isEmpty(localGatewayBroadcast)) {
                GatewayDao.getInstance().updateLocalStaticIp(uid, localGatewayBroadcast);
            }
            // Runs for every valid response and stores the current Wi-Fi SSID under this uid.
            WifiMacCache.saveWifiMac(context, uid, NetworkUtils2.getWifiSsid(context));
            servicePort = payloadJsonObject.optInt("servicePort");
            workType = payloadJsonObject.optString("workType");
            UdpSearchGatewayEvent udpSearchGatewayEvent = new UdpSearchGatewayEvent(uid,
                    servicePort, workType, cmd, serial, result);
            EventBus.getDefault().post(udpSearchGatewayEvent);
        }
    }

    private void handleQueryAuthority(int result, long serial, JSONObject payloadJsonObject) {
        QueryAuthroityEvent queryAuthroityEvent = new QueryAuthroityEvent(new BaseEvent(295, serial, result));
        if (result == 0) {
            queryAuthroityEvent.setTotal(payloadJsonObject.optInt("total"));
            queryAuthroityEvent.setPayloadJson(payloadJsonObject);
            int authorityType = payloadJsonObject.optInt("authorityType");
            queryAuthroityEvent.setAuthorityType(authorityType);
            queryAuthroityEvent.setStart(payloadJsonObject.optInt("start"));
            queryAuthroityEvent.setType(payloadJsonObject.optInt("type"));
            try {
                // A missing or non-array "data" leaves the object list unset. The other fields are
                // set already and the event is still posted.
                JSONArray dataArray = payloadJsonObject.getJSONArray("data");
                // 只有设备权限需要解析对象列表
                if (authorityType == 3) {
                    List<Device> deviceList = JsonDataParser.parseDeviceListPlain(dataArray);
                    if (deviceList != null) {
                        queryAuthroityEvent.setAuthorityObjectList(deviceList);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        EventBus.getDefault().post(queryAuthroityEvent);
    }

    private void handleAddDevice(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        String uid = payloadJsonObject.optString("uid");
        // The cmd in the event comes from the payload, not from the caller.
        int cmd = payloadJsonObject.optInt("cmd");
        // The device status is saved whatever the result. The device itself is parsed only on
        // success.
        if (!payloadJsonObject.isNull("deviceStatus")) {
            DeviceStatus deviceStatus = JsonDataParser.parseDeviceStatus(payloadJsonObject.optString("deviceStatus"));
            DeviceStatusDao.getInstance().save(deviceStatus);
        }
        Device device = null;
        if (result == 0) {
            device = JsonDataParser.parseDevice(uid, payloadJsonObject);
        }
        EventBus.getDefault().post(new AddDeviceEvent(cmd, serial, result, device));
    }

    private void handleAddFloor(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        Floor floor = null;
        if (result == 0) {
            floor = JsonDataParser.parseFloor(payloadJsonObject);
        }
        EventBus.getDefault().post(new AddFloorEvent(7, serial, result, floor));
    }

    private void handleAddCountdown(int result, long serial, JSONObject payloadJsonObject) throws JSONException {

        Countdown countdown = null;
        if (result == 0) {
            countdown = JsonDataParser.parseCountdown(payloadJsonObject.optString("uid"), payloadJsonObject);
        }
        EventBus.getDefault().post(new AddCountdownEvent(109, serial, result, countdown));
    }

    private void handleAddCamera(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        String uid = payloadJsonObject.optString("uid");
        MyLogger.commLog().d("addCamera() -" + payloadJsonObject.toString());
        CameraInfo cameraInfo = null;
        Device device = null;
        // On success, either of camera and device may still be null when its key is absent.
        if (result == 0) {
            if (!payloadJsonObject.isNull("camera")) {
                JSONObject cameraJSONObject = payloadJsonObject.getJSONObject("camera");
                if (cameraJSONObject != null) {
                    cameraInfo = JsonDataParser.parseCameraInfo(uid, cameraJSONObject);
                }
            }
            if (!payloadJsonObject.isNull("device")) {
                JSONObject deviceJSONObject = payloadJsonObject.getJSONObject("device");
                if (deviceJSONObject != null) {
                    device = JsonDataParser.parseDeviceWithModel(uid, deviceJSONObject);
                }
            }
        }
        AddCameraEvent event = new AddCameraEvent(54, serial, result, device, cameraInfo);
        EventBus.getDefault().post(event);
    }

    private void handleDeleteScene(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        String uid = null;
        String sceneNo = "";
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
            if (result == 0) {
                sceneNo = payloadJsonObject.optString("sceneNo");
            } else if (result == 1) {    //0和1都是成功
                result = 0;
            }
        }
        EventBus.getDefault().post(new DeleteSceneEvent(uid, sceneNo, 21, serial, result));
    }

    /**
     * 隐私设备设置或权限变化，按command发出对应的事件
     *
     * @param cmd        命令
     * @param serial     流水号
     * @param result     结果
     * @param uid        uid
     * @param payloadObj payload中的数据
     * @param command    变化类型
     * @throws JSONException
     */
    private void handlePrivacyDeviceChange(int cmd, long serial, int result, String uid, JSONObject payloadObj, String command) throws JSONException {
        BaseResult baseResult = new BaseResult();
        baseResult.cmd = cmd;
        baseResult.uid = uid;
        baseResult.result = result;
        baseResult.serial = serial;
        BaseEvent baseEvent = new BaseEvent(baseResult, payloadObj);
        String familyId = payloadObj.optString("familyId");
        JSONObject extensions = payloadObj.optJSONObject("extensions");
        String deviceId = extensions.optString("deviceId");
        PrivacyDeviceChangeEvent event = null;
        // Any other command posts no event.
        if (command.equals("privacyDeviceSetting")) {
            event = new PrivacyDeviceChangeEvent.Setting(baseEvent, familyId, deviceId);
        } else if (command.equals("privacyDeviceAuthority")) {
            event = new PrivacyDeviceChangeEvent.Authority(baseEvent, familyId, deviceId);
        }
        if (event != null) {
            EventBus.getDefault().post(event);
        }
    }

    /**
     * 把设备状态数组转换为属性状态列表，同时缓存自动闭锁时长
     *
     * @param statusArray 设备状态数组
     * @return 属性状态列表
     */
    public static List<DevicePropertyStatus> transformProperty(JSONArray statusArray) {
        // An empty array returns a new empty list. Entries without "properties" are skipped
        // without a log.
        int length = statusArray.length();
        if (length == 0) {
            MyLogger.hzqLog().e("设备状态为空，转化失败");
            return new ArrayList<>();
        }
        List<DevicePropertyStatus> propertyStatusList = new ArrayList<>();
        for (int i = 0; i < length; i++) {
            try {
                JSONObject statusJson = statusArray.getJSONObject(i);
                if (statusJson.has("properties")) {
                    String uid = statusJson.optString("uid");
                    // getString throws when "deviceId" is missing. The catch below then skips only
                    // this entry and the loop continues.
                    String deviceId = statusJson.getString("deviceId");
                    long createTime = 0;
                    // Second-based keys take precedence and are multiplied by 1000; 3 becomes 3000
                    // ms. With neither key the time stays 0.
                    if (statusJson.has("createTimeSec")) {
                        createTime = statusJson.optLong("createTimeSec") * 1000;
                    } else if (statusJson.has("createTime")) {
                        createTime = SqlStringUtil.parseTimeMillis(statusJson.optString("createTime"));
                    }
                    long updateTime = 0;
                    if (statusJson.has("updateTimeSec")) {
                        updateTime = statusJson.optLong("updateTimeSec") * 1000;
                    } else if (statusJson.has("updateTime")) {
                        updateTime = SqlStringUtil.parseTimeMillis(statusJson.optString("updateTime"));
                    }
                    int delFlag = statusJson.optInt("delFlag");
                    MyLogger.commLog().i("deviceId:" + deviceId + "，该设备的 deviceStatus delFlag = " + delFlag);
                    JSONObject properties = statusJson.getJSONObject("properties");
                    if (properties == null) {
                        MyLogger.hzqLog().e(String.format("设备: %s 的 properties 属性为空, 转化失败", deviceId));
                    } else {
                        Iterator<String> iterator = properties.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            String value = properties.getString(key);
                            DevicePropertyStatus deviceProperty = new DevicePropertyStatus();
                            deviceProperty.setUid(uid);
                            deviceProperty.setDeviceId(deviceId);
                            deviceProperty.setProperty(key);
                            deviceProperty.setValue(value);
                            deviceProperty.setCreateTime(createTime);
                            deviceProperty.setUpdateTime(updateTime);
                            deviceProperty.setDelFlag(delFlag);
                            // Marks these rows as coming from a status array, unlike those built
                            // in handlePropertyReport.
                            deviceProperty.setFromSyncTable(true);
                            propertyStatusList.add(deviceProperty);
                            if (PropertyRegistry.AUTO_LOCK_TIME.getKey().equals(key)) {
                                int autoLockTime = Integer.parseInt(value);
                                // Only a positive auto-lock time is cached. A value of 0 or less
                                // leaves any earlier cached value as it was.
                                if (autoLockTime > 0) {
                                    MyLogger.ylog().i("transformProperty: 保存自动闭锁时长->" + autoLockTime);
                                    SmartLockCache.getInstance().saveAutoLockTime(autoLockTime, deviceId);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        MyLogger.hzqLog().d("propertyStatus: " + propertyStatusList);
        return propertyStatusList;
    }

    private void handleDeleteRoom(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        String roomId = null;
        if (result == 0) {
            roomId = payloadJsonObject.optString("roomId");
        }
        DeleteRoomEvent event = new DeleteRoomEvent(13, serial, result, roomId);
        EventBus.getDefault().post(event);
    }

    /**
     * 新设备上报：保存设备、入网信息和联动条件并通知等待中的请求；没有设备时保存摄像头信息
     *
     * @param newDeviceEvent
     */
    private void handleNewDeviceReport(NewDeviceEvent newDeviceEvent) {
        String uid = newDeviceEvent.getUid();
        MyLogger.hlog().d("新设备上报：" + (newDeviceEvent.getDevice() != null ? newDeviceEvent.getDevice().getDeviceName() : null) + "||||||");
        // An empty uid means nothing is saved and no waiting request is notified.
        if (!StringUtil2.isEmpty(uid)) {
            Device device = newDeviceEvent.getDevice();
            DeviceJoinIn deviceJoinIn = newDeviceEvent.getDeviceJoinIn();
            if (device != null) {
                device.setUid(uid);
                // For this product type, a stored device with a Bluetooth address is kept when the
                // report has none. Other types always overwrite.
                if (ProductManager.isType107OrSub(device)) {
                    // 本地设备有蓝牙地址而上报的设备没有时，不覆盖本地设备
                    Device d = deviceDao.findByDeviceId(device.getDeviceId());
                    if (d != null) {
                        if (!StringUtil2.isEmpty(d.getBlueExtAddr()) && StringUtil2.isEmpty(device.getBlueExtAddr())) {
                            MyLogger.hlog().d("本地有带蓝牙地址的设备，新设备上报上来的是无蓝牙地址的，不替换本地的");
                        } else {
                            deviceDao.saveDevice(device);
                        }
                    } else {
                        deviceDao.saveDevice(device);
                    }
                } else {
                    deviceDao.saveDevice(device);
                }
                if (deviceJoinIn != null) {
                    DeviceJoinInDao.getInstance().saveJoinIn(deviceJoinIn);
                }

                List<LinkageCondition> linkageConditionList = newDeviceEvent.getLinkageConditions();
                if (linkageConditionList != null && linkageConditionList.size() > 0) {
                    LinkageConditionDao linkageConditionDao = LinkageConditionDao.getInstance();
                    linkageConditionDao.insertBoList(linkageConditionList);
                }
                // The reported device is delivered even when the stored copy was kept above.
                List<Device> deviceList = new ArrayList<Device>(1);
                deviceList.add(device);
                DeviceEventDispatcher.getInstance().notifyDataReceived(newDeviceEvent.getSerial(), "device",
                        deviceList);
                // Called after the data is delivered, with the same serial.
                DeviceEventDispatcher.getInstance().notifyTimeout(newDeviceEvent.getSerial());
            } else {
                // Camera info is saved only when the report carries no device.
                CameraInfo cameraInfo = newDeviceEvent.getCameraInfo();
                if (cameraInfo != null) {
                    CameraInfoDao cameraInfoDao = new CameraInfoDao();
                    cameraInfoDao.insertOne(cameraInfo);
                }
            }
        }
    }

    private void handleDeleteSceneBindReport(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        DeleteSceneBindReportEvent event = null;
        // A report without a uid posts nothing. Otherwise the lists follow the same rule as
        // handleDeleteRemoteBindReport.
        if (!payloadJsonObject.isNull("uid")) {
            String uid = payloadJsonObject.optString("uid");
            List successList = null;
            List failList = null;

            if (result == 0) {
                if (!payloadJsonObject.isNull("successList")) {
                    JSONArray successListArray = payloadJsonObject.getJSONArray("successList");
                    successList = JsonDataParser.parseBindIdList(uid, successListArray);
                }
                if (!payloadJsonObject.isNull("failList")) {
                    JSONArray failListArray = payloadJsonObject.getJSONArray("failList");
                    failList = JsonDataParser.parseBindFailListWithId(uid, failListArray);
                }
            }
            // Counts are only logged. A null list counts as 0.
            int succsize = 0;
            int failsize = 0;
            if (successList != null) {
                succsize = successList.size();
            }
            if (failList != null) {
                failsize = failList.size();
            }
            MyLogger.jLog().d("succsize=" + succsize + "   failsize=" + failsize);
            event = new DeleteSceneBindReportEvent(uid, cmd, serial, result, successList, failList);
            EventBus.getDefault().post(event);
        }
    }

    private void handleTokenReport(int cmd, int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        EventBus.getDefault().post(new TokenReportEvent(83, serial, result));
    }

    private void handleDeleteSceneBindResult(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        String uid = null;
        String sceneNo = "";
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
        }
        if (payloadJsonObject.has("sceneNo")) {
            sceneNo = payloadJsonObject.optString("sceneNo");
        }
        // The value passed in the event's result position starts as the server result. It is
        // replaced only on failure.
        int cmdId = result;
        if (result != 0) {
            // 失败时，若失败列表中有状态为8或73的项，以该状态作为结果
            JSONArray failListArray = payloadJsonObject.optJSONArray("failList");

            if (failListArray != null) {
                for (int i = 0, size = failListArray.length(); i < size; i++) {
                    JSONObject failList = failListArray.getJSONObject(i);
                    if (failList != null) {
                        int status = failList.optInt("status");
                        // The first fail-list entry with status 8 or 73 decides the result. Other
                        // statuses leave the original non-zero result.
                        if (8 == status || 73 == status) {
                            cmdId = status;
                            break;
                        }
                    }
                }
            }
        }
        EventBus.getDefault().post(new DeleteSceneEvent(uid, sceneNo, 193, serial, cmdId));
    }

}
