package com.zenlavex.homemate.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceJoinIn;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.UserGatewayBind;
import com.zenlavex.homemate.bo.authority.AuthorityScene;
import com.zenlavex.homemate.common.lib.HMGson;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.loadtable.LoadTableCache;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.CameraInfoDao;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceJoinInDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.dao.LinkageConditionDao;
import com.zenlavex.homemate.event.AddDeviceEvent;
import com.zenlavex.homemate.event.AddFloorAndRoomEvent;
import com.zenlavex.homemate.event.AddFloorEvent;
import com.zenlavex.homemate.event.AddRoomEvent;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.CheckEmailCodeEvent;
import com.zenlavex.homemate.event.CheckSmsCodeEvent;
import com.zenlavex.homemate.event.DeleteDeviceEvent;
import com.zenlavex.homemate.event.DeleteFloorEvent;
import com.zenlavex.homemate.event.DeleteRoomEvent;
import com.zenlavex.homemate.event.DeleteUserEvent;
import com.zenlavex.homemate.event.DeviceSearchEvent;
import com.zenlavex.homemate.event.GatewayBindingEvent;
import com.zenlavex.homemate.event.GetEmailCodeEvent;
import com.zenlavex.homemate.event.GetSmsCodeEvent;
import com.zenlavex.homemate.event.ModifyDeviceEvent;
import com.zenlavex.homemate.event.ModifyFloorEvent;
import com.zenlavex.homemate.event.ModifyHomeNameEvent;
import com.zenlavex.homemate.event.ModifyRoomEvent;
import com.zenlavex.homemate.event.NewDeviceEvent;
import com.zenlavex.homemate.event.RegisterEvent;
import com.zenlavex.homemate.event.RequestKeyEvent;
import com.zenlavex.homemate.event.WifiUpdateEvent;
import com.zenlavex.homemate.event.family.QuerySceneAuthorityEvent;
import com.zenlavex.homemate.model.base.BaseResult;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.sharedPreferences.KeyCache;
import com.zenlavex.homemate.sharedPreferences.UserCache;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.LoadUtil;
import com.zenlavex.homemate.util.StringUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Handlers that parse incoming payloads and post the matching events on the event bus.
public class ProcessPayload {

    private Context mContext;
    private DeviceDao mDeviceDao;

    /**
     * 解析WifiUpdate
     *
     * @param result
     * @param serial
     * @param uid
     * @param payloadJsonObject
     */
    private void wifiUpdateEvent(int result, long serial, String uid, JSONObject payloadJsonObject) {
        int progress = 0;
        String err_reason = "";
        // Progress is read only on success and the error reason only on failure. The other field
        // keeps its default of 0 or "".
        if (result == 0) {
            if (!payloadJsonObject.isNull("progress")) {
                progress = payloadJsonObject.optInt("progress");
            }
        } else {
            if (!payloadJsonObject.isNull("err_reason")) {
                err_reason = payloadJsonObject.optString("err_reason");
            }
        }

        EventBus.getDefault().post(new WifiUpdateEvent(76, serial, result, uid, progress, err_reason));
    }

    /**
     * 获取短信验证码
     */
    private void getSmsCode(int result, long serial, JSONObject payloadJsonObject) throws JSONException {

        EventBus.getDefault().post(new GetSmsCodeEvent(49, serial, result));
    }

    /**
     * 获取邮箱验证码
     */
    private void getEmailCode(int result, long serial, JSONObject payloadJsonObject) throws JSONException {

        EventBus.getDefault().post(new GetEmailCodeEvent(68, serial, result));
    }

    /**
     * 校验短信验证码
     */
    private void checkSmsCode(int result, long serial, JSONObject payloadJsonObject) throws JSONException {

        EventBus.getDefault().post(new CheckSmsCodeEvent(50, serial, result));
    }

    /**
     * 校验邮箱验证码
     */
    private void checkEmailCode(int result, long serial, JSONObject payloadJsonObject) throws JSONException {

        EventBus.getDefault().post(new CheckEmailCodeEvent(69, serial, result));
    }

    /**
     * 注册成功
     */
    private void register(int result, long serial, JSONObject payloadJsonObject) throws JSONException {

        String userId = "";

        // userId is read only on success. Failed registrations post an empty userId.
        if (result == 0) {
            if (!payloadJsonObject.isNull("userId")) {
                userId = payloadJsonObject.optString("userId");
            }
        }
        EventBus.getDefault().post(new RegisterEvent(51, serial, result, userId));
    }

    /**
     * 设备搜索
     */
    private void deviceSearch(int result, long serial, JSONObject payloadJsonObject) throws JSONException {

        // The event's uid is filled from the familyId field.
        String uid = payloadJsonObject.optString("familyId");

        EventBus.getDefault().post(new DeviceSearchEvent(5, serial, uid, result));
    }

    /**
     * 请求密钥
     *
     * @param result
     * @param serial
     * @param payloadJsonObject
     */
    private void resquestKey(int result, long serial, JSONObject payloadJsonObject, String sessionId) {

        String key = null;

        // The key is cached under the session id before the event is posted, so subscribers can
        // already read it. On failure, key stays null and nothing is cached.
        if (result == 0) {
            key = payloadJsonObject.optString("key");
            KeyCache.saveSecretKey(mContext, sessionId, key);
        }

        RequestKeyEvent event = new RequestKeyEvent(0, serial, result, key, sessionId);
        MyLogger.commLog().d("resquestKey()-result:" + result + ",serial:" + serial);

        EventBus.getDefault().post(event);
    }

    private void querySceneAuthroity(BaseEvent baseEvent, JSONObject payloadJsonObject) {
        try {
            // A missing or non-array "data" field throws. The exception is caught and printed, and
            // no event is posted.
            JSONArray jsonArray = payloadJsonObject.getJSONArray("data");
            Gson gson = HMGson.getInstance().getGson();
            List<AuthorityScene> list = gson.fromJson(jsonArray.toString(), new TypeToken<List<AuthorityScene>>() {
            }.getType());

            QuerySceneAuthorityEvent querySceneAuthorityEvent = new QuerySceneAuthorityEvent(baseEvent);
            querySceneAuthorityEvent.setAuthorityList(list);
            EventBus.getDefault().post(querySceneAuthorityEvent);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 更新数据通知
     *
     * @param result
     * @param serial
     * @param payloadJsonObject
     * @throws JSONException
     */
    private void dataUpdated(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        // A non-zero result ends here with a warning, and no event is posted.
        if (result != 0) {
            MyLogger.commLog().w("Fail to update data because app received error[" + result + "]");
            return;
        }
        String uid = "";
        if (!payloadJsonObject.isNull("uid")) {
            uid = payloadJsonObject.optString("uid");
        }
        String familyId = payloadJsonObject.optString("familyId");

        //获取最新的消息数据
        if (!payloadJsonObject.isNull("lastTimeChanged") && payloadJsonObject.optBoolean("lastTimeChanged")) {
            LoadUtil.queryLatestMessages(familyId);
        } else if (!payloadJsonObject.isNull("messageType")) {
            int messageType = payloadJsonObject.optInt("messageType");
            LoadUtil.queryUserMessage(messageType, familyId);

        }
        //收到更新多个表的包
        else if (!payloadJsonObject.isNull("tableNameList")) {
            JSONArray jsonArray = payloadJsonObject.getJSONArray("tableNameList");
            if (jsonArray != null && jsonArray.length() > 0) {
                int count = jsonArray.length();
                JSONObject jsonObject;
                String tableName;
                for (int i = 0; i < count; i++) {
                    // getJSONObject throws when an entry is not an object, which stops the
                    // remaining tables and propagates out of dataUpdated.
                    jsonObject = jsonArray.getJSONObject(i);
                    tableName = jsonObject.optString("tableName");
                    //统计表不做加载处理
                    if ("statusRecord".equals(tableName)) {
                        continue;
                    } else if (!TextUtils.isEmpty(tableName) && tableName.equals("family")) {
                        AppTool.getUserFamilyInfo(mContext);
                    } else {
                        noticeLoadTableData(familyId, uid, jsonObject);
                    }
                }
            }
        } else if (!payloadJsonObject.isNull("tableName")) {
            noticeLoadTableData(familyId, uid, payloadJsonObject);
        }

        //按家庭加载数据
        else if (!TextUtils.isEmpty(uid)) {

            // With a non-empty uid, nothing happens unless dataSource is 1. A missing dataSource
            // counts as 0.
            int dataSource = payloadJsonObject.optInt("dataSource", 0);//1：来自服务器的推送
            if (dataSource == 1) {
                if (canLoadData(familyId)) {
                    //加载服务器上的最新数据
                    LoadUtil.noticeLoadServerData(LoadParam.getLoadServerParam(mContext, UserCache.getCurrentUserId(mContext), familyId));
                } else {
                    // When the update belongs to another family, the payload is passed on as a
                    // plain BaseEvent instead of triggering a load.
                    postBaseEvent(113, serial, result, uid, payloadJsonObject);
                }
            }
        }
        else if (TextUtils.isEmpty(uid)) {
            // An empty uid loads regardless of dataSource.
            if (canLoadData(familyId)) {
                LoadParam loadParam = LoadParam.getLoadServerParam(mContext, UserCache.getCurrentUserId(mContext),
                        familyId);
                // Only this path copies the packet serial into the load request.
                loadParam.serial = serial;
                //加载服务器上的最新数据
                LoadUtil.noticeLoadServerData(loadParam);
            } else {
                postBaseEvent(113, serial, result, uid, payloadJsonObject);
            }
        }
    }

    private void postBaseEvent(int cmd, long serial, int result, String uid, JSONObject payloadJsonObject) {
        BaseResult baseResult = new BaseResult();
        baseResult.cmd = cmd;
        baseResult.uid = uid;
        baseResult.result = result;
        baseResult.serial = serial;
        // The payload is attached unchanged, so subscribers parse it themselves.
        BaseEvent baseEvent = new BaseEvent(baseResult, payloadJsonObject);
        EventBus.getDefault().post(baseEvent);
    }

    /**
     * 判断数据是否能够加载
     *
     * @param retFamilyId
     */
    private boolean canLoadData(String retFamilyId) {
        String curFamilyId = FamilyManager.getCurrentFamilyId();
        // An empty family id counts as the current family, so such updates always load. For
        // example, retFamilyId "A" with current "A" loads, "B" only logs and returns false, and
        // the caller then posts a plain event instead of loading.
        boolean z = TextUtils.isEmpty(retFamilyId) || retFamilyId.equals(curFamilyId);
        if (!z) {
            MyLogger.kLog().d(retFamilyId + " family data updated,curFamilyId:" + curFamilyId);
        }
        return z;
    }

    /**
     * 表的服务器更新时间比本地新时，通知app从服务器加载指定表的数据
     *
     * @param familyId
     * @param uid
     * @param jsonObject
     * @throws JSONException
     */
    private void noticeLoadTableData(String familyId, String uid, JSONObject jsonObject) throws JSONException {
        String tableName = jsonObject.optString("tableName");
        // The time is read as an int and compared with the long cache value.
        int lastUpdateTime = jsonObject.optInt("lastUpdateTime");
        LoadParam loadParam = LoadParam.getLoadFamilySingleTableParam(mContext, familyId, tableName);
        long curTime = LoadTableCache.getTableLatestUpdateTime(mContext, loadParam.loadTarget.getUpdateTimeKey());
        // The server time must be strictly newer: lastUpdateTime 1000 against a cached 1000 skips
        // the load and only logs. A missing lastUpdateTime reads as 0, so it loads only when the
        // cached time is below 0.
        if (lastUpdateTime > curTime) {
            LoadUtil.noticeLoadTable(loadParam);
        } else {
            MyLogger.commLog().w("lastUpdateTime:" + lastUpdateTime + ",curTime:" + curTime);
        }
    }

    /**
     * 修改主页名称
     *
     * @param result
     * @param serial
     * @param payloadJsonObject
     */
    private void modifyHomeName(int result, long serial, JSONObject payloadJsonObject) {
        String uid = payloadJsonObject.optString("uid");

        EventBus.getDefault().post(new ModifyHomeNameEvent(uid, 11, serial, result));
    }


    /**
     * 新增楼层
     *
     * @param result
     * @param serial
     * @param payloadJsonObject
     * @throws JSONException
     */
    private void addFloor(int result, long serial, JSONObject payloadJsonObject) throws JSONException {

        Floor floor = null;
        // The floor is parsed only on success. Otherwise the event carries null.
        if (result == 0) {
            floor = ParseTableData.parseFloor(payloadJsonObject);
        }
        EventBus.getDefault().post(new AddFloorEvent(7, serial, result, floor));
    }

    /**
     * 修改楼层
     *
     * @param result
     * @param serial
     * @param payloadJsonObject
     * @throws JSONException
     */
    private void modifyFloor(int result, long serial, JSONObject payloadJsonObject) throws JSONException {

        Floor floor = null;
        // The floor is parsed only on success. Otherwise the event carries null.
        if (result == 0) {
            floor = ParseTableData.parseFloor(payloadJsonObject);
        }

        EventBus.getDefault().post(new ModifyFloorEvent(9, serial, result, floor));
    }

    /**
     * 删除楼层
     *
     * @param result
     * @param serial
     * @param payloadJsonObject
     */
    private void deleteFloor(int result, long serial, JSONObject payloadJsonObject) {
        String floorId = null;
        if (result == 0) {
            // floorId stays null unless the result is 0.
            floorId = payloadJsonObject.optString("floorId");
        }

        EventBus.getDefault().post(new DeleteFloorEvent(12, serial, result, floorId));
    }

    /**
     * 新增楼层和房间
     *
     * @param result
     * @param serial
     * @param payloadJsonObject
     */
    private void AddFloorAndRoom(int result, long serial, JSONObject payloadJsonObject) {
        // The whole payload is passed on unparsed, for success and failure alike.
        EventBus.getDefault().post(new AddFloorAndRoomEvent(52, serial, result, payloadJsonObject));
    }


    /**
     * 新增房间
     *
     * @param result
     * @param serial
     * @param payloadJsonObject
     * @throws JSONException
     */
    private void addRoom(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        Room room = null;
        if (result == 0) {
            // The room is parsed only on success. Otherwise the event carries null.
            room = ParseTableData.parseRoom(payloadJsonObject);
        }
        EventBus.getDefault().post(new AddRoomEvent(8, serial, result, room));
    }

    /**
     * 修改房间
     *
     * @param result
     * @param serial
     * @param payloadJsonObject
     * @throws JSONException
     */
    private void modifyRoom(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        Room room = null;
        if (result == 0) {
            // The room is parsed only on success. Otherwise the event carries null.
            room = ParseTableData.parseRoom(payloadJsonObject);
        }
        EventBus.getDefault().post(new ModifyRoomEvent(10, serial, result, room));
    }

    /**
     * 删除房间
     *
     * @param result
     * @param serial
     * @param payloadJsonObject
     * @throws JSONException
     */
    private void deleteRoom(int result, long serial, JSONObject payloadJsonObject) throws JSONException {
        String roomId = null;
        if (result == 0) {
            // roomId stays null unless the result is 0.
            roomId = payloadJsonObject.optString("roomId");
        }
        EventBus.getDefault().post(new DeleteRoomEvent(13, serial, result, roomId));
    }

    /**
     * 删除设备
     *
     * @param result
     * @param serial
     * @param payloadJsonObject
     */
    private void deleteDevice(int result, long serial, JSONObject payloadJsonObject) {

        String uid = payloadJsonObject.optString("uid");
        DeleteDeviceEvent deleteDeviceEvent = new DeleteDeviceEvent(uid, 18, serial, result);

        JSONArray jsonArray = payloadJsonObject.optJSONArray("devices");

        if (jsonArray != null) {
            Device device;
            List<Device> devices = new ArrayList<>();//需要update的设备
            int length;
            JSONObject jsonObject;
            try {
                length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    jsonObject = jsonArray.optJSONObject(i);

                    // Devices are parsed without a uid. The uid is filled from gatewayUID only
                    // when parsing leaves it empty.
                    device = ParseTableData.parseDevice("", jsonObject);
                    if (device != null) {
                        if (StringUtil.isEmpty(device.getUid())) {//没有uid时使用gatewayUID
                            String gateWayUid = jsonObject.optString("gatewayUID");
                            device.setUid(gateWayUid);
                        }
                        devices.add(device);
                    }

                }
            } catch (JSONException e) {
                MyLogger.hlog().e(e);
                e.printStackTrace();
            }
            //更新设备
            if (!CollectionUtils.isEmpty(devices)) {
                DeviceDao.getInstance().updateListData(devices);
            }

        }
        // The event is posted whatever the result, and also when the devices array is absent.
        EventBus.getDefault().post(deleteDeviceEvent);
    }


    /**
     * 添加设备
     *
     * @param result
     * @param serial
     * @param payloadJsonObject
     * @throws JSONException
     */
    private void addDevice(int result, long serial, JSONObject payloadJsonObject) throws JSONException {

        Device device = null;
        String uid = payloadJsonObject.optString("uid");
        // The command comes from the payload, not a fixed value. A missing cmd yields 0.
        int cmd = payloadJsonObject.optInt("cmd");
        if (result == 0) {
            // The device is parsed only on success, so failed results post a null device.
            device = ParseTableData.parseIRDevice(uid, payloadJsonObject);
        }

        EventBus.getDefault().post(new AddDeviceEvent(cmd, serial, result, device));
    }

    /**
     * 修改设备
     *
     * @param cmd
     * @param result
     * @param serial
     * @param payloadJsonObject
     */
    private void modifyDevice(int cmd, int result, long serial, JSONObject payloadJsonObject) {
        String uid = payloadJsonObject.optString("uid");
        // A missing deviceId reaches the event as an empty string.
        String deviceId = payloadJsonObject.optString("deviceId", "");
        EventBus.getDefault().post(new ModifyDeviceEvent(cmd, serial, result, uid, deviceId));
    }


    /**
     * 绑定网关
     *
     * @param result
     * @param serial
     * @param payloadJsonObject
     * @throws JSONException
     */
    private void gatewayBind(int result, long serial, JSONObject payloadJsonObject) throws JSONException {

        Gateway gateway = null;
        UserGatewayBind userGatewayBind = null;
        Device device = null;
        List<LinkageOutput> linkageOutputs = null;
        String uid = payloadJsonObject.optString("uid");
        JSONObject jsonObject;
        if (result == 0) {
            jsonObject = payloadJsonObject.optJSONObject("gateway");

            if (jsonObject != null) {
                gateway = ParseTableData.parseGateway(null, jsonObject);
            }

            jsonObject = payloadJsonObject.optJSONObject("userGatewayBind");
            if (jsonObject != null) {
                userGatewayBind = ParseTableData.parseUserGatewayBind(jsonObject);
            }

            jsonObject = payloadJsonObject.optJSONObject("device");

            // The device is parsed only when a gateway was parsed, because it takes the gateway's
            // uid.
            if (jsonObject != null && gateway != null) {
                device = ParseTableData.parseDevice(gateway.getUid(), jsonObject);
            }

            JSONArray jsonArray = payloadJsonObject.optJSONArray("linkageOutput");
            // linkageOutputs stays null, not empty, when the payload has no linkageOutput array.
            if (jsonArray != null) {
                linkageOutputs = ParseTableData.parseLinkageOutputList(null, "", jsonArray);
            }


        }
        GatewayBindingEvent gatewayBindingEvent = new GatewayBindingEvent(215, serial, result,
                uid, gateway, userGatewayBind, device, linkageOutputs);
        // The raw payload travels with the event, so subscribers can read fields that are not
        // parsed here.
        gatewayBindingEvent.setPayloadJson(payloadJsonObject);
        EventBus.getDefault().post(gatewayBindingEvent);
    }

    /**
     * 处理新设备上报
     *
     * @param serial
     * @param payloadJsonObject
     * @throws JSONException
     */
    private void newDevice(long serial, JSONObject payloadJsonObject) throws JSONException {
        MyLogger.commLog().d("newDevice()");

        DeviceJoinIn deviceJoinIn = null;
        Device device = null;
        CameraInfo cameraInfo = null;
        List<LinkageCondition> linkageConditions = new ArrayList<>();

        String uid = payloadJsonObject.optString("uid");

        boolean newDeviceFlag = true;

        if (payloadJsonObject.has("deviceJoinIn")) {
            JSONArray jsonArray = payloadJsonObject.getJSONArray("deviceJoinIn");
            if (jsonArray != null && jsonArray.length() > 0) {
                newDeviceFlag = true;
            }
        }

        if (payloadJsonObject.has("device") && newDeviceFlag) {
            JSONArray jsonArray = payloadJsonObject.getJSONArray("device");
            if (jsonArray != null && jsonArray.length() > 0) {

                List<Device> devices = new ArrayList<>();
                JSONObject jsonObject;
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    jsonObject = jsonArray.getJSONObject(i);

                    // After the loop, device holds whatever the last array entry parsed to,
                    // including an entry skipped for lacking an id. That single value is what
                    // processNewDevice and the event receive.
                    device = ParseTableData.parseDevice(uid, jsonObject);

                    if (device != null) {
                        // 如果获取不到设备id,则不处理该设备.
                        if (TextUtils.isEmpty(device.getDeviceId())) {
                            MyLogger.kLog().e("Could not get deviceId by " + jsonObject);
                            continue;
                        }

                        // 类型8和蓝牙锁以外的设备，先删除本地的新设备记录
                        if (device.getDeviceType() != 8 && !ProductManager.isBLELock(device)) {
                            mDeviceDao.deleteNewDevice(device);
                        }
                    }
                    devices.add(device);
                }
            }
        }

        if (payloadJsonObject.has("linkageCondition") && newDeviceFlag) {
            JSONArray jsonArray = payloadJsonObject.getJSONArray("linkageCondition");
            if (jsonArray != null && jsonArray.length() > 0) {
                JSONObject jsonObject;
                int count = jsonArray.length();
                LinkageCondition linkageCondition;
                for (int i = 0; i < count; i++) {
                    jsonObject = jsonArray.getJSONObject(i);
                    linkageCondition = ParseTableData.parseLinkageCondition(uid, jsonObject);
                    // An entry with an empty id is only logged and is still added to the list, as
                    // is a null parse result.
                    if (linkageCondition != null && TextUtils.isEmpty(linkageCondition.getLinkageConditionId())) {
                        MyLogger.commLog().e("newDevice()-Could not get linkageCondition by " + jsonObject);
                    }
                    linkageConditions.add(linkageCondition);
                }
            }
        }

        // Device statuses and frequently-used modes are written to the database here, before the
        // event is built, and independently of whether a device was parsed.
        if (payloadJsonObject.has("deviceStatus") && newDeviceFlag) {
            JSONArray jsonArray = payloadJsonObject.getJSONArray("deviceStatus");
            List<DeviceStatus> deviceStatuses = ParseTableData.parseDeviceStatuses(jsonArray);
            DeviceStatusDao.getInstance().updateListData(deviceStatuses, uid);
        }
        if (payloadJsonObject.has("frequentlyMode") && newDeviceFlag) {
            JSONArray jsonArray = payloadJsonObject.getJSONArray("frequentlyMode");

            List<FrequentlyMode> frequentlyModes = ParseTableData.parseFrequentlyModes(jsonArray);
            new FrequentlyModeDao().updateListData(frequentlyModes);
        }

        if (payloadJsonObject.has("cameraInfo") && newDeviceFlag) {
            JSONArray jsonArray = payloadJsonObject.getJSONArray("cameraInfo");
            if (jsonArray != null && jsonArray.length() > 0) {
                final List<CameraInfo> cameraInfos = new ArrayList<>();
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);

                    // Only the last camera entry parsed is kept in cameraInfo for the event.
                    cameraInfo = ParseTableData.parseCameraInfo(uid, jsonObject);
                    cameraInfos.add(cameraInfo);
                }
            }
        }

        // 抛出事件
        if (newDeviceFlag) {
            NewDeviceEvent event = new NewDeviceEvent(uid, serial, device, deviceJoinIn, cameraInfo, linkageConditions);
            // Local storage is updated before the event is posted, so subscribers read the stored
            // rows.
            processNewDevice(event);
            EventBus.getDefault().post(event);
        } else {
            MyLogger.commLog().w("newDevice()-The device isn't new device.");
        }
    }

    /**
     * 处理添加新的设备
     *
     * @param event
     */
    private void processNewDevice(NewDeviceEvent event) {
        String uid = event.getUid();
        // An empty uid stores nothing at all.
        if (!StringUtil.isEmpty(uid)) {
            Device device = event.getDevice();
            DeviceJoinIn deviceJoinIn = event.getDeviceJoinIn();
            // Without a device, only camera info is stored. Join-in and linkage conditions are
            // stored only together with a device.
            if (device == null) {
                CameraInfo cameraInfo = event.getCameraInfo();
                if (cameraInfo != null) {
                    new CameraInfoDao().insertData(cameraInfo);
                }
            } else {
                // The device takes the event's uid, overriding any uid parsed from its own entry.
                device.setUid(uid);
                if (ProductManager.isBLELock(device)) {//拿本地的,如果本地的没有,插入新的
                    Device localDevice = mDeviceDao.getDevice(device.getDeviceId());
                    if (localDevice != null) {
                        // A local lock record that has a Bluetooth address is kept when the new
                        // report lacks one. In every other case the reported device is inserted.
                        if (!StringUtil.isEmpty(localDevice.getBlueExtAddr()) && StringUtil.isEmpty(device.getBlueExtAddr())) {
                            MyLogger.hlog().d("本地有带蓝牙地址的设备，新设备上报上来的是无蓝牙地址的，不替换本地的");
                        } else {
                            mDeviceDao.insertData(device);
                        }
                    } else {
                        mDeviceDao.insertData(device);
                    }
                } else {
                    mDeviceDao.insertData(device);
                }

                if (deviceJoinIn != null) {
                    DeviceJoinInDao.getInstance().insDeviceJoinIn(deviceJoinIn);
                }

                List<LinkageCondition> linkageConditions = event.getLinkageConditions();
                if (linkageConditions != null && linkageConditions.size() > 0) {
                    LinkageConditionDao.getInstance().updateListData(linkageConditions);
                }
            }
        }
    }

    /**
     * 删除用户
     *
     * @param result
     * @param serial
     * @param payloadJsonObject
     */
    private void deleteUser(int result, long serial, JSONObject payloadJsonObject) {
        String userId = payloadJsonObject.optString("userId");

        EventBus.getDefault().post(new DeleteUserEvent(35, serial, result, userId));
    }


}
