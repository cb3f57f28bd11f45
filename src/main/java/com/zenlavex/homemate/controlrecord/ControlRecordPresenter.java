/*
 * Builds control records for actions on devices, groups, scenes, linkages, music and security
 * modes, and uploads them in the background. Each report method gathers the current user, family
 * and location on a ThreadPoolManager task, wraps the command in a CtrlInfo, and passes it to
 * uploadControlRecord. uploadControlRecord adds a screen TrigInfo and a Result, serializes
 * everything with Gson into a ControlRecord, and saves it locally with status 0 before uploading.
 * A successful upload stores it again with status 1. Rows still at status 0 are sent later as one
 * batch by uploadFailedRecords, which the upload helper's callback starts.
 */
package com.zenlavex.homemate.controlrecord;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Command2;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.FloorDao;
import com.zenlavex.homemate.dao.LinkageDao;
import com.zenlavex.homemate.dao.RoomDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import executor2.ThreadPoolManager;
import org.json.JSONObject;

/**
 * 控制记录上报
 */
public class ControlRecordPresenter {
    /**
     * Single shared instance; volatile so the double-checked locking in getInstance never hands
     * out a partly built object.
     */
    private static volatile ControlRecordPresenter instance;
    /**
     * Application context, not an Activity, so the singleton does not hold a screen alive; used to
     * read the current user id.
     */
    private Context context;
    /**
     * Sent as the ver field of each ControlRecord built by buildDeviceRecord and
     * buildControlRecord.
     */
    private String appVersion;
    /**
     * Manufacturer and model joined by a space; used as the name of every screen TrigInfo.
     */
    private String deviceDesc;
    /**
     * Created once in the constructor; its callback is the only trigger for uploadFailedRecords in
     * this class.
     */
    private ControlRecordUploadHelper networkMonitor;

    private ControlRecordPresenter() {
        context = ViHomeApplication.getAppContext();
        // Concatenating with an empty string always yields a String, so a null version name
        // becomes the text "null" instead of a null field.
        appVersion = "" + AppUtils.getVersionName(context);
        deviceDesc = AppUtils.getDeviceManufacturer() + " " + AppUtils.getDeviceModel();

        //网络监听
        registerNetworkListener();
    }
    
    /**
     * Copies only complete pairs from a raw location map: the floor pair is kept only if both
     * floorId and floorName are non-empty, and likewise the room pair. Every other key, such as
     * sceneName or type, is dropped. For example {floorId:"f1", floorName:"", roomId:"r1",
     * roomName:"Hall"} becomes {roomId:"r1", roomName:"Hall"}. A null input gives an empty map,
     * never null, so callers can put a page key into the result directly.
     */
    private Map filterLocation(Map location) {
        Map returnLocation = new HashMap();
        if (location != null) {
            String floorId = (String) location.get("floorId");
            String floorName = (String) location.get("floorName");
            if (!TextUtils.isEmpty(floorId) && !TextUtils.isEmpty(floorName)) {
                returnLocation.put("floorId", floorId);
                returnLocation.put("floorName", floorName);
            }
            String roomId = (String) location.get("roomId");
            String roomName = (String) location.get("roomName");
            if (!TextUtils.isEmpty(roomId) && !TextUtils.isEmpty(roomName)) {
                returnLocation.put("roomId", roomId);
                returnLocation.put("roomName", roomName);
            }
        }
        return returnLocation;
    }

    /**
     * 构建布防状态Map
     *
     * @param enable   0为布防，其他为撤防
     * @param security 安防模式对象
     * @return 包含布防状态的Map
     */
    private Map buildSecurityStatus(int enable, Security security) {
        Map paramMap = new HashMap<String, Object>();
        if (enable == 0) {
            int secType = security.getSecType();
            if (secType == 0) {
                paramMap.put("status", "inside_security");
            } else if (secType == 1) {
                paramMap.put("status", "outside_security");
            }
        } else {
            paramMap.put("status", "cancel_security");
        }
        return paramMap;
    }

    /**
     * Whenever the helper calls onUpload, all records still marked unuploaded are retried in one
     * batch.
     */
    private void registerNetworkListener() {
        networkMonitor = new ControlRecordUploadHelper();
        networkMonitor.setUploadCallback(new ControlRecordUploadHelper.UploadCallback() {
            @Override
            public void onUpload() {
                uploadFailedRecords();
            }
        });
    }

    /**
     * 填充控制信息
     *
     * @param ctrlInfo 控制信息
     * @param id       id 设备id，群组id，规则id，场景id
     * @param name     name 设备名称，群组名称，规则名称，场景名称
     * @param location location 设备或场景的位置信息
     * @param expand   群组中设备的相关信息
     * @param param    请求命令
     */
    private void fillCtrlInfo(CtrlInfo ctrlInfo, String id, String name, Object location, List expand, Object param) {
        if (ctrlInfo != null) {
            ctrlInfo.setId(id);
            ctrlInfo.setName(name);
            ctrlInfo.setLocation(location);
            ctrlInfo.setExpand(expand);
            ctrlInfo.setParam(param);
        }
    }

    /**
     * 上传控制记录
     */
    private void uploadControlRecord(long serial, int source, String userId, String familyId, CtrlInfo ctrlInfo) {
        String accountUserName = resolveUserName(userId);
        TrigInfo trigInfo = createScreenTrigInfo(accountUserName);
        int result = ControlRecordUtils.mapCommandValue(source);
        Result recordResult = new Result(result);
        ControlRecordData ctrlRecordData = buildControlRecordData(serial, 0, trigInfo, ctrlInfo, recordResult);
        ControlRecord ctrlRecord = buildControlRecord(userId, familyId, serial, ctrlRecordData);

        // One DAO instance is captured by the callback, so the pending row and the confirmed row
        // go through the same object.
        ControlRecordDao deviceCtrlRecordDao = new ControlRecordDao();
        ControlRecordUploadRequest uploadRequest = new ControlRecordUploadRequest() {
            @Override
            public void uploadCallback(int resultCode, Object response, String reqData) {
                super.uploadCallback(resultCode, response, reqData);
                if (resultCode == 0) {
                    //将上报成功的记录存储数据库，数据库中status=1
                    deviceCtrlRecordDao.insertRecord(reqData, ctrlInfo, serial, 1);
                }
            }
        };
        // setReqData runs before the first insert, so the stored text is exactly the serialized
        // request that startUpload sends.
        uploadRequest.setReqData(ctrlRecord);
        //向数据库存储记录，数据库中status=0
        deviceCtrlRecordDao.insertRecord(uploadRequest.getReqData(), ctrlInfo, serial, 0);
        uploadRequest.startUpload();
    }

    /**
     * 获取控制用户名称，优先选择用户昵称
     *
     * @param userId 用户id
     * @return 用户名称
     */
    private String resolveUserName(String userId) {
        AccountDao accountDao = com.zenlavex.homemate.dao.AccountDao.getInstance();
        Account account = accountDao.findByUserId(userId);
        String userName = "";
        if (account != null) {
            userName = account.getUserName();
            if (TextUtils.isEmpty(userName)) {
                userName = account.getPhone();
                if (TextUtils.isEmpty(userName)) {
                    userName = account.getEmail();
                    if (TextUtils.isEmpty(userName)) {
                        userName = userId;
                    }
                }
            }
        } else {
            userName = userId;
        }
        return userName;
    }

    /**
     * 构建参数map
     *
     * @param device 设备
     * @param action 动作
     * @return param
     */
    private Map buildActionParams(Device device, Action action) {
        Map params = new HashMap<String, Object>();
        if (action != null && device != null) {
            boolean shouldRecordControl = ControlRecordUtils.shouldRecordControl(action);
            if (shouldRecordControl) {
                params.put("order", action.getCommand());
                params.put("value1", action.getValue1());
                params.put("value2", action.getValue2());
                params.put("value3", action.getValue3());
                params.put("value4", action.getValue4());
                if (!TextUtils.isEmpty(action.getPluseData())) {
                    try {
                        // Pulse data is parsed as a JSON object and may be changed by
                        // fillFrequentlyMode before it is stored. It goes under dcmd for "exec
                        // cmd" and under properties for any other command.
                        JsonObject jsonObject = new Gson().fromJson(action.getPluseData(), JsonObject.class);
                        ControlRecordUtils.fillFrequentlyMode(device, action, jsonObject);
                        if (StringUtil2.isEqual("exec cmd", action.getCommand())) {
                            params.put("dcmd", jsonObject);
                        } else {
                            params.put("properties", jsonObject);
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                } else {
                    // Without pulse data, a virtual MixpadD device gets a fresh object that
                    // fillFrequentlyMode may fill. The command is rewritten to "set property" only
                    // if a mode key was added; otherwise the original order stays.
                    if (ProductManager.isVirtualMixpadD(device)) {
                        JsonObject jsonObject = new JsonObject();
                        ControlRecordUtils.fillFrequentlyMode(device, action, jsonObject);
                        if (jsonObject.has("mode")) {
                            params.put("properties", jsonObject);
                            params.put("order", "set property");
                        }
                    }
                }
                params.put("delayTime", action.getDelayTime());
            } else {
                return null;
            }
        }
        return params;
    }

    /**
     * Lazy singleton with double-checked locking: the outer check skips the lock once the instance
     * exists, and the inner check stops two threads that both saw null from building two
     * instances.
     */
    public static ControlRecordPresenter getInstance() {
        if (instance == null) {
            synchronized (ControlRecordPresenter.class) {
                if (instance == null) {
                    instance = new ControlRecordPresenter();
                }
            }
        }
        return instance;
    }

    /**
     * Merges every kind of target a linkage acts on into one flat list in a fixed order: devices,
     * groups, automations, security, notifications, then scenes. isNeedFloor is passed only to the
     * device, group and scene queries.
     */
    private List<CtrlInfo> collectControlInfos(String userId, String linkageId, boolean isNeedFloor) {
        List<CtrlInfo> list = new ArrayList<>();
        ControlInfoDao controlInfoDao = new ControlInfoDao();
        List<CtrlInfo> ctrlInfoList1 = controlInfoDao.getLinkageDeviceInfos(linkageId, isNeedFloor);
        List<CtrlInfo> ctrlInfoList2 = controlInfoDao.getLinkageGroupInfos(linkageId, isNeedFloor);
        List<CtrlInfo> ctrlInfoList3 = controlInfoDao.getLinkageAutomationInfos(linkageId);
        List<CtrlInfo> ctrlInfoList4 = controlInfoDao.getLinkageSecurityInfos(userId, linkageId);
        List<CtrlInfo> ctrlInfoList5 = controlInfoDao.getLinkageNotifyInfos(linkageId);
        List<CtrlInfo> ctrlInfoList6 = controlInfoDao.getLinkageSceneInfos(linkageId, isNeedFloor);

        list.addAll(ctrlInfoList1);
        list.addAll(ctrlInfoList2);
        list.addAll(ctrlInfoList3);
        list.addAll(ctrlInfoList4);
        list.addAll(ctrlInfoList5);
        list.addAll(ctrlInfoList6);
        return list;
    }

    /**
     * Returns an empty map for an empty roomId. A known room gives its id and name, plus floor id
     * and name when its floor exists. An unknown roomId falls back to the family's default room,
     * with no floor keys.
     */
    private Map buildRoomLocation(String familyId, String roomId) {
        Map map = new HashMap();
        if (!TextUtils.isEmpty(roomId)) {
            RoomDao roomDao = RoomDao.getInstance();
            Room room = roomDao.getRoom(roomId);
            if (room != null) {
                map.put("roomId", room.getRoomId());
                map.put("roomName", room.getRoomName());
                FloorDao floorDao = FloorDao.getInstance();
                Floor floor = floorDao.findByFloorId(room.getFloorId());
                if (floor != null) {
                    map.put("floorId", floor.getFloorId());
                    map.put("floorName", floor.getFloorName());
                }
            } else {
                Room defaultRoom = roomDao.getDefaultRoom(familyId);
                if (defaultRoom != null) {
                    map.put("roomId", defaultRoom.getRoomId());
                    map.put("roomName", defaultRoom.getRoomName());
                }
            }
        }
        return map;
    }


    /**
     * Floor data is asked for only when the already filtered location has floorId, which
     * filterLocation keeps only when both floor id and name are non-empty. Unlike
     * collectControlInfos there is no scene category.
     */
    private List<CtrlInfo> collectSceneInfos(String userId, String sceneId, Map location) {
        boolean isNeedFloor = location == null ? false : location.containsKey("floorId");
        List<CtrlInfo> list = new ArrayList<>();
        ControlInfoDao controlInfoDao = new ControlInfoDao();
        List<CtrlInfo> ctrlInfoList1 = controlInfoDao.getSceneDeviceInfos(sceneId, isNeedFloor);
        List<CtrlInfo> ctrlInfoList2 = controlInfoDao.getSceneGroupInfos(sceneId, isNeedFloor);
        List<CtrlInfo> ctrlInfoList3 = controlInfoDao.getSceneAutomationInfos(sceneId);
        List<CtrlInfo> ctrlInfoList4 = controlInfoDao.getSceneSecurityInfos(userId, sceneId);
        List<CtrlInfo> ctrlInfoList5 = controlInfoDao.getSceneNotifyInfos(sceneId);

        list.addAll(ctrlInfoList1);
        list.addAll(ctrlInfoList2);
        list.addAll(ctrlInfoList3);
        list.addAll(ctrlInfoList4);
        list.addAll(ctrlInfoList5);
        return list;
    }

    /**
     * 根据参数构建安防控制信息数据结构。
     *
     * @param id       安防ID
     * @param name     名称
     * @param location 位置信息
     * @param param    参数信息
     * @return 构建好的CtrlInfo对象
     */
    public CtrlInfo createSecurityCtrlInfo(String id, String name, Object location, Object param) {
        CtrlInfo ctrlInfo = new CtrlInfo();
        ctrlInfo.setType("security");
        fillCtrlInfo(ctrlInfo, id, name, location, new ArrayList<>(), param);
        return ctrlInfo;
    }

    /**
     * 创建屏幕触发信息对象。
     *
     * @param userName 用户名
     * @return TrigInfo对象
     */
    public TrigInfo createScreenTrigInfo(String userName) {
        TrigInfo screeninfo = new TrigInfo();
        screeninfo.setAccount(userName);
        screeninfo.setType("screen");
        screeninfo.setId("");
        screeninfo.setName(deviceDesc);
        screeninfo.setLocation(new HashMap<String, Object>());
        screeninfo.setParam(new HashMap<String, Object>());
        return screeninfo;
    }

    /**
     * 根据uniSerialNumber 上报控制记录
     */
    public void uploadRecordBySerial(long uniSerialNumber) {

        ThreadPoolManager.getInstance().submitCommand(() -> {
            ControlRecordDao dao = new ControlRecordDao();
            ControlRecordDbBean recordBean = dao.findByUniSerial(uniSerialNumber);//在数据库里找
            if (recordBean == null) {
                return;
            }
            if (recordBean.getStatus() == 1) {
                MyLogger.wlog().i("该摄像头埋点数据已上报，不重复上报");
                return;
            }

            String controlData = recordBean.getCtrlData();

            ControlRecordUploadRequest uploadRequest = new ControlRecordUploadRequest() {
                @Override
                public void uploadCallback(int resultCode, Object response, String reqData) {
                    super.uploadCallback(resultCode, response, reqData);
                    if (resultCode == 0) {
                        //接口回调中再数据库中修改是否上传标志
                        dao.markUploaded(uniSerialNumber, 1);
                    }
                }
            };
            uploadRequest.setReqData(controlData);
            uploadRequest.startUpload();
        });
    }

    /**
     * 上报设备命令的控制记录
     *
     * @param result   命令结果
     * @param deviceId 设备id
     * @param command  请求命令
     */
    public void addControlRecord(int result, String deviceId, Command command) {
        reportDeviceCommand(result, deviceId, command);
    }

    /**
     * The command's own timestamp becomes the record serial. All four values and delayTime are
     * fixed at 0, and the command JSON is nested as properties.commonServer under a "set property"
     * order. Any exception on the worker thread, including one from a device id not found in
     * DeviceDao2, is caught and only printed.
     */
    public void reportDeviceCommand(int source, String deviceId, Command2 command) {
        if (command != null && deviceId != null) {
            ThreadPoolManager.getInstance().submitCommand(() -> {
                try {
                    JSONObject paramsJson = command.getJsonObject();
                    Map commonServerMap = ControlRecordUtils.buildControlParams(paramsJson);
                    Map props = new HashMap();
                    props.put("commonServer", commonServerMap);
                    Map params = new HashMap();
                    params.put("order", "set property");
                    params.put("properties", props);
                    params.put("delayTime", 0);
                    params.put("value1", 0);
                    params.put("value2", 0);
                    params.put("value3", 0);
                    params.put("value4", 0);
                    DeviceDao2 deviceDao = DeviceDao2.getInstance();
                    Device device = deviceDao.findByDeviceId(deviceId);
                    String userId = UserAccountPreferences.getCurrentUserId(context);
                    String familyId = FamilyPrefs.getCurrentFamilyId();
                    ControlInfoDao controlInfoDao = new ControlInfoDao();
                    Map location = controlInfoDao.getDeviceLocation(deviceId);
                    CtrlInfo ctrlInfo = createDeviceCtrlInfo(device.getDeviceId(), device.getDeviceName(), location, params);
                    uploadControlRecord(command.getTimeStamp(), source, userId, familyId, ctrlInfo);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            });
        } else {
            // Null input is only logged; nothing is queued and no record is stored.
            MyLogger.wlog().e("deviceId=" + deviceId + "; command:" + command);
        }
    }

    /**
     * 上报控制记录的统计信息
     *
     * @param serial        序列号
     * @param controlRecord 控制记录对象
     */
    public void uploadRecordStatistics(long serial, ControlRecord controlRecord) {
        if (controlRecord == null) {
            MyLogger.wlog().e("uploadDataStatistics controlRecord 为空");
            return;
        }
        ThreadPoolManager.getInstance().submitCommand(() -> {
            ControlRecordDao controlRecordDao = new ControlRecordDao();
            ControlRecordUploadRequest uploadRequest = new ControlRecordUploadRequest() {
                @Override
                public void uploadCallback(int resultCode, Object response, String reqData) {
                    super.uploadCallback(resultCode, response, reqData);
                    //上报回调后，不论结果都将status值改为1
                    controlRecordDao.markUploaded(serial, 1);
                }
            };
            uploadRequest.setReqData(controlRecord);
            controlRecordDao.insertRecordFromJson(uploadRequest.getReqData(), serial, 0);
            uploadRequest.startUpload();
        });
    }

    public void onDeviceEvent(Device device, String uid, int result, String data) {
    }

    /**
     * 组合需要上传的设备上报数据
     *
     * @param userId   用户ID
     * @param familyId 家庭ID
     * @param device   设备
     * @param serial   序列号
     * @param source   来源
     * @param data     上报数据
     * @return 返回整个需要上传的参数实体
     */
    public ControlRecord buildDeviceRecord(String userId, String familyId, Device device, long serial, int source, Map data) {
        ControlRecord controlRecord = new ControlRecord();
        controlRecord.setUserId(userId);
        controlRecord.setFamilyId(familyId);
        controlRecord.setVer(appVersion);
        controlRecord.setSource(1);
        controlRecord.setType(15);
        data.put("serial", serial);
        data.put("uid", device.getUid());
        data.put("deviceId", device.getDeviceId());
        data.put("model", device.getModel());
        data.put("source", source);
        Object timestamp = data.get("timestamp");
        controlRecord.setTimestamp(timestamp instanceof Long ? ((Long) timestamp).longValue() : System.currentTimeMillis());
        controlRecord.setData(new Gson().toJson(data));
        return controlRecord;
    }

    /**
     * 组合需要上传的数据
     *
     * @return 返回整个需要上传的参数实体
     */
    public ControlRecord buildControlRecord(String userId, String familyId, long timestamp, ControlRecordData data) {
        ControlRecord controlRecord = new ControlRecord();
        controlRecord.setUserId(userId);
        controlRecord.setFamilyId(familyId);
        controlRecord.setVer(appVersion);
        controlRecord.setSource(1);
        controlRecord.setType(6);
        controlRecord.setTimestamp(timestamp);
        String gsonData = new Gson().toJson(data);
        controlRecord.setData(gsonData);
        return controlRecord;
    }

    /**
     * 构建ControlRecordData对象
     *
     * @param serial 序列号
     * @param state  状态
     * @param t1     触发信息
     * @param c      控制信息
     * @param result 结果信息
     * @return ControlRecordData对象
     */
    public ControlRecordData buildControlRecordData(long serial, int state, TrigInfo t1, CtrlInfo c, Result result) {
        ControlRecordData data = new ControlRecordData();
        data.setSerial(serial);
        data.setState(state);
        data.setTrigInfo(t1);
        data.setCtrlInfo(c);
        data.setResult(result);
        return data;
    }

    /**
     * 组合需要上传的数据
     *
     * @param userId    用户ID
     * @param familyId  家庭ID
     * @param timestamp 时间戳
     * @return 返回一个 ControlRecord 对象
     */
    public ControlRecord buildRecord(long serial, String userId, String familyId, long timestamp, int source, int type, int appId, String ver, Map data) {
        ControlRecord controlRecord = new ControlRecord();
        controlRecord.setUserId(userId);
        controlRecord.setFamilyId(familyId);
        controlRecord.setVer(ver);
        controlRecord.setSource(source);
        controlRecord.setType(type);
        controlRecord.setAppId(appId);
        controlRecord.setTimestamp(timestamp);
        if (data == null) {
            data = new HashMap();
        }
        data.put("serial", serial);
        String s = new Gson().toJson(data);
        controlRecord.setData(s);
        return controlRecord;
    }

    /**
     * 创建设备的控制信息。
     *
     * @param deviceId 设备ID
     * @param name     设备名称
     * @param drawing  位置信息
     * @param spur     控制参数
     * @return 返回一个CtrlInfo对象，代表设备的控制信息
     */
    public CtrlInfo createDeviceCtrlInfo(String deviceId, String name, Object drawing, Object spur) {
        CtrlInfo ctrlInfo = new CtrlInfo();
        ctrlInfo.setType("device");
        fillCtrlInfo(ctrlInfo, deviceId, name, drawing, new ArrayList<>(), spur);
        return ctrlInfo;
    }

    /**
     * 创建一个分组控制信息对象。
     *
     * @param groupId    分组ID
     * @param name       分组名称
     * @param subDevType 子设备类型
     * @param location   分组位置
     * @param spur       控制参数
     * @param expand     分组中设备的控制信息列表
     * @return 返回一个分组控制信息对象CtrlInfo
     */
    public CtrlInfo createGroupCtrlInfo(String groupId, String name, int subDevType, Object location, Object spur, List expand) {
        CtrlInfo groupCtrlInfo = new CtrlInfo();
        // Sub device type 8 gives the type "sopro"; every other value gives "group".
        switch (subDevType) {
            case 8:
                groupCtrlInfo.setType("sopro");
                break;
            default:
                groupCtrlInfo.setType("group");
                break;
        }
        fillCtrlInfo(groupCtrlInfo, groupId, name, location, expand, spur);
        return groupCtrlInfo;
    }

    /**
     * 创建一个联动控制信息对象。
     *
     * @param linkageId 联动ID
     * @param params    联动名称
     * @param drawing   位置信息
     * @param spur      联动中各项控制信息
     * @param dcmd      参数信息
     * @return 控制对象
     */
    public CtrlInfo createLinkageCtrlInfo(String linkageId, String params, Object drawing, List spur, Object dcmd) {
        CtrlInfo linkageInfo = new CtrlInfo();
        linkageInfo.setType("linkage");
        fillCtrlInfo(linkageInfo, linkageId, params, drawing, spur, dcmd);
        return linkageInfo;
    }

    /**
     * 创建音乐控制信息对象
     *
     * @param musicId 设备ID
     * @param params  设备名称
     * @param drawing  位置信息
     * @param spur     音乐控制参数
     * @return 音乐控制信息对象
     */
    public CtrlInfo createMusicCtrlInfo(String musicId, String params, Object drawing, Object spur) {
        CtrlInfo ctrlInfo = new CtrlInfo();
        ctrlInfo.setType("music");
        fillCtrlInfo(ctrlInfo, musicId, params, drawing, new ArrayList<>(), spur);
        return ctrlInfo;
    }

    /**
     * 创建场景控制信息对象。
     *
     * @param sceneId   场景ID
     * @param sceneName 场景名称
     * @param location  场景位置
     * @param list      场景配置列表
     * @param dcmd      命令详情
     * @return 场景控制信息对象CtrlInfo
     */
    public CtrlInfo createSceneCtrlInfo(String sceneId, String sceneName, Object location, List list, Object dcmd) {
        CtrlInfo scene = new CtrlInfo();
        scene.setType("scene");
        fillCtrlInfo(scene, sceneId, sceneName, location, list, dcmd);
        return scene;
    }

    /**
     * 删除12小时前的控制记录
     */
    public void deleteExpiredRecords() {
        long twelveHoursMillis = 12 * 60 * 60 * 1000L; //12小时的毫秒数
        long twelveHoursAgo = System.currentTimeMillis() - twelveHoursMillis;
        new ControlRecordDao().deleteRecordsBefore(twelveHoursAgo);
    }

    /**
     * The linkage is reported with empty location and parameter maps, and its targets go in the
     * expand list. Floor data for the targets is asked for only when the family has more than one
     * floor. Nothing is uploaded if the linkage id is not found, though the target lists are still
     * queried first.
     */
    public void reportLinkage(long serial, int source, String linkageId) {
        ThreadPoolManager.getInstance().submitCommand(() -> {
            String userId = UserAccountPreferences.getCurrentUserId(context);
            String familyId = FamilyPrefs.getCurrentFamilyId();
            List<Floor> sequenceFloor = FloorDao.getInstance().findWithSequence(familyId);
            boolean isNeedFloor = (sequenceFloor != null && sequenceFloor.size() > 1);
            List<CtrlInfo> list = collectControlInfos(userId, linkageId, isNeedFloor);
            LinkageDao linkageDao = new LinkageDao();
            Linkage linkage = linkageDao.getLinkageById(linkageId);
            if (linkage != null) {
                CtrlInfo ctrlInfo = createLinkageCtrlInfo(linkageId, linkage.getLinkageName(), new HashMap(), list, new HashMap());
                uploadControlRecord(serial, source, userId, familyId, ctrlInfo);
            }
        });
    }

    /**
     * 上报音乐的控制记录
     *
     * @param serial    序列号
     * @param event     事件
     * @param eventData 事件数据
     * @param pageJson  页面JSON对象
     */
    public void reportSongControl(long serial, BaseEvent event, JSONObject eventData, JSONObject pageJson) {
        ThreadPoolManager.getInstance().submitCommand(() -> {
            if (eventData != null) {
                JSONObject payloadJson = event.getPayloadJson();
                JSONObject payloadData = (payloadJson != null) ? payloadJson.optJSONObject("data") : null;
                int state = 0;
                int type = 0;
                if (payloadData != null) {
                    state = payloadData.optInt("state");
                    type = payloadData.optInt("type");
                }
                if (state == 0 && type == 2) {
                    JSONObject optJSONObject = eventData.optJSONObject("data");
                    String uid = event.getUid();
                    int result = event.getResult();
                    if (TextUtils.isEmpty(uid)) {
                        uid = eventData.optString("uid");
                    }
                    if (StringUtil2.isEqual(optJSONObject.optString("order"), "song control")) {
                        DeviceDao2 deviceDao = DeviceDao2.getInstance();
                        Device device = deviceDao.findLatestByUidTypes(uid, 128);
                        if (device != null) {
                            String userId = UserAccountPreferences.getCurrentUserId(context);
                            String familyId = FamilyPrefs.getCurrentFamilyId();
                            ControlInfoDao controlInfoDao = new ControlInfoDao();
                            Map location = controlInfoDao.getDeviceLocation(device.getDeviceId());
                            // The page name is added to the location only when it is non-empty, so
                            // it is recorded alongside the device's own location keys.
                            if (pageJson != null) {
                                String page = pageJson.optString("page");
                                if (!TextUtils.isEmpty(page)) {
                                    location.put("page", page);
                                }
                            }
                            // value1 and value2 of the event are turned into music parameters; an
                            // empty result means the command has no matching music control, and no
                            // record is stored.
                            Map musicParams = ControlRecordUtils.buildMusicControlParams(optJSONObject.optInt("value1"), optJSONObject.optInt("value2"));
                            if (CollectionUtil.isNotEmptyMap(musicParams)) {
                                CtrlInfo musicCtrlInfo = createMusicCtrlInfo(device.getDeviceId(), device.getDeviceName(), location, musicParams);
                                // The event result is used as the source of the record.
                                uploadControlRecord(serial, result, userId, familyId, musicCtrlInfo);
                            } else {
                                MyLogger.wlog().i("不存在对应的音乐控制，不记录");
                            }
                        }
                    }
                } else {
                    MyLogger.wlog().i("不是音乐控制指令，不上报记录");
                }
            }
        });
    }

    /**
     * 上报场景控制记录
     *
     * @param sceneNo 场景编号
     * @param serial  序列号
     * @param source  源
     * @param pageObj 页面对象
     */
    public void reportSceneControl(String sceneNo, long serial, int source, JSONObject pageObj) {
        if (TextUtils.isEmpty(sceneNo)) {
            MyLogger.wlog().e("sceneNo为空，不上报控制记录");
            return;
        }
        ThreadPoolManager.getInstance().submitCommand(() -> {
            String userId = UserAccountPreferences.getCurrentUserId(context);
            String familyId = FamilyPrefs.getCurrentFamilyId();
            ControlInfoDao controlInfoDao = new ControlInfoDao();
            Map sceneLocation = controlInfoDao.getSceneLocation(sceneNo, familyId);
            Map location = filterLocation(sceneLocation);
            if (pageObj != null && pageObj.has("page")) {
                location.put("page", pageObj.optString("page"));
            }
            Map otherParams = new HashMap();
            String sceneName = "";
            if (sceneLocation != null) {
                sceneName = (String) sceneLocation.get("sceneName");
                otherParams.put("type", sceneLocation.get("type"));
                otherParams.put("onOffFlag", sceneLocation.get("onOffFlag"));
            }
            List list = collectSceneInfos(userId, sceneNo, location);
            CtrlInfo sceneCtrlInfo = createSceneCtrlInfo(sceneNo, sceneName, location, list, otherParams);
            uploadControlRecord(serial, source, userId, familyId, sceneCtrlInfo);
        });
    }

    /**
     * A "scene control" action is sent on to reportSceneControl with the action's device id as the
     * scene number. This check comes before the null device check, so such a scene is reported
     * even when device is null.
     */
    public void reportControlRecord(long serial, int source, Device device, Action action, JSONObject pageObj) {
        if (action != null && StringUtil2.isEqual(action.getCommand(), "scene control")) {
            MyLogger.wlog().i("是局域网控制场景，要上报场景控制记录");
            reportSceneControl(action.getDeviceId(), serial, source, pageObj);
            return;
        }

        if (device == null) {
            MyLogger.wlog().e("device为空，不上报控制记录");
            return;
        }
        ThreadPoolManager.getInstance().submitCommand(() -> {
            String userId = UserAccountPreferences.getCurrentUserId(context);
            String familyId = FamilyPrefs.getCurrentFamilyId();
            ControlInfoDao controlInfoDao = new ControlInfoDao();
            Map location = controlInfoDao.getDeviceLocation(device.getDeviceId());
            if (pageObj != null && pageObj.has("page")) {
                location.put("page", pageObj.optString("page"));
            }
            Map actionParams = buildActionParams(device, action);
            if (actionParams == null) {
                MyLogger.wlog().e("不是控制命令，不需要上报,action: " + action);
                return;
            }
            CtrlInfo ctrlInfo;
            // A group device also gets an expand list holding its members' control info, built
            // from the same action parameters; its type comes from the sub device type through
            // createGroupCtrlInfo.
            if (ProductManager.isGroupDevice(device)) {
                boolean isNeedFloor = (location != null && location.containsKey("floorId"));
                List list = new ControlInfoDao().getGroupCtrlInfos(device.getDeviceId(), actionParams, isNeedFloor);
                ctrlInfo = createGroupCtrlInfo(device.getDeviceId(), device.getDeviceName(), device.getSubDeviceType(), location, actionParams, list);
            } else {
                ctrlInfo = createDeviceCtrlInfo(device.getDeviceId(), device.getDeviceName(), location, actionParams);
            }
            uploadControlRecord(serial, source, userId, familyId, ctrlInfo);
        });
    }


    /**
     * 根据设备ID和控制记录上报控制记录
     *
     * @param serial   序列号
     * @param source   源
     * @param deviceNo 设备编号
     * @param action   动作
     * @param pageObj  页面对象
     */
    public void reportControlRecordByDeviceId(long serial, int source, String deviceNo, Action action, JSONObject pageObj) {
        if (deviceNo == null) {
            MyLogger.wlog().e("deviceId为空，不上报控制记录");
            return;
        }
        DeviceDao2 deviceDao = DeviceDao2.getInstance();
        Device device = deviceDao.findByDeviceId(deviceNo);
        reportControlRecord(serial, source, device, action, pageObj);
    }

    /**
     * 上报属性设置记录
     *
     * @param serial     序列号
     * @param source     来源
     * @param device     设备
     * @param properties 属性
     */
    public void reportPropertySet(long serial, int source, Device device, Map properties) {
        ThreadPoolManager.getInstance().submitCommand(() -> {
            String userId = UserAccountPreferences.getCurrentUserId(context);
            String familyId = FamilyPrefs.getCurrentFamilyId();
            ControlInfoDao controlInfoDao = new ControlInfoDao();
            Map location = controlInfoDao.getDeviceLocation(device.getDeviceId());
            Map properties2 = new HashMap();
            properties2.put("order", "set property");
            Map propsMap = new HashMap();
            propsMap.put("commonServer", properties);
            properties2.put("properties", propsMap);
            properties2.put("delayTime", 0);
            CtrlInfo ctrlInfo = createDeviceCtrlInfo(device.getDeviceId(), device.getDeviceName(), location, properties2);
            uploadControlRecord(serial, source, userId, familyId, ctrlInfo);
        });
    }

    /**
     * 上报布撤防控制记录
     *
     * @param status   0为布防，其他为撤防
     * @param security 安防模式对象
     * @param serial   序列号
     * @param source   来源
     */
    public void reportSecurityControl(int status, Security security, long serial, int source) {
        if (security == null) {
            MyLogger.wlog().e("security为空，不上报控制记录");
            return;
        }
        if (source == 8) {
            MyLogger.wlog().i("是检测在线离线布防，不是真实的部分操作，不上报布撤防记录");
            return;
        }
        ThreadPoolManager.getInstance().submitCommand(() -> {
            String userId = UserAccountPreferences.getCurrentUserId(context);
            Map statusMap = buildSecurityStatus(status, security);
            CtrlInfo ctrlInfo = createSecurityCtrlInfo(security.getSecurityId(), "", new HashMap(), statusMap);
            uploadControlRecord(serial, source, userId, security.getFamilyId(), ctrlInfo);
        });
    }

    /**
     * 上传未上报成功的控制记录
     */
    public void uploadFailedRecords() {
        MyLogger.wlog().i("开始上报网络异常期间未上报成功的控制记录");
        ThreadPoolManager.getInstance().submitCommand(() -> {
            ControlRecordDao dao = new ControlRecordDao();
            final List<ControlRecordDbBean> recordBeans = dao.findUnuploaded();
            if (CollectionUtil.isNotEmptyCollection(recordBeans)) {
                List<String> ctrlDatas = new ArrayList<>();

                for (ControlRecordDbBean bean : recordBeans) {
                    String ctrlData = bean.getCtrlData();
                    if (!TextUtils.isEmpty(ctrlData)) {
                        boolean isJosnArray = ctrlData.startsWith("[") && ctrlData.endsWith("]");
                        if (isJosnArray) {
                            JsonArray jsonArray = new Gson().fromJson(ctrlData, JsonArray.class);
                            for (JsonElement jsonElement : jsonArray) {
                                ctrlDatas.add(jsonElement.toString());
                            }
                        } else {
                            ctrlDatas.add(ctrlData);
                        }
                    }
                }

                ControlRecordUploadRequest uploadRequest = new ControlRecordUploadRequest() {
                    @Override
                    public void uploadCallback(int resultCode, Object response, String reqData) {
                        super.uploadCallback(resultCode, response, reqData);
                        // On success, every fetched row gets status 1, including rows skipped for
                        // empty data. On failure nothing changes, so the whole batch is tried
                        // again at the next call.
                        if (resultCode == 0) {
                            for (ControlRecordDbBean recordBean : recordBeans) {
                                recordBean.setStatus(1);//针对批量上报成功数据，标记status为1
                            }
                            dao.saveRecords(recordBeans);
                        }
                    }
                };

                String finalString = ctrlDatas.toString();
                uploadRequest.setReqData(finalString);
                uploadRequest.startUpload();
            }
        });
    }
}
