/*
 * Builds the request packets the app sends either to the cloud server or to a hub on the LAN. Most
 * public methods pack their arguments into an org.json body and pass it to buildCommand, together
 * with a command number, a serial and an optional RequestConfig. buildCommand is the single place
 * that picks the route and session id, stamps the shared fields, encrypts the body with the
 * session key, and adds a 42-byte header that holds the CRC and the session id. Factories that
 * take no Context use appContext, which is captured when the class loads. A null result means the
 * body could not be put together; a Command without bytes means packing stopped later.
 */
package com.zenlavex.homemate.core;

import android.content.Context;
import android.text.TextUtils;
import com.google.gson.Gson;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.ble.record.BleLockRecord;
import com.zenlavex.homemate.bo.ChannelCollection;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.SpecialTimingGroup;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.bo.WarningMember;
import com.zenlavex.homemate.bo.authority.AuthorityItem;
import com.zenlavex.homemate.bo.authority.AuthorityPermission;
import com.zenlavex.homemate.bo.authority.BaseAuthority;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.bo.lock.BleLockAuthUnLock;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableCache;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.model.CommonDataModel;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.control.CtrlCmdParam;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareVersionInfo;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.sharedPreferences.AppNamePreferences;
import com.zenlavex.homemate.sharedPreferences.MixPadPrefs;
import com.zenlavex.homemate.sharedPreferences.SessionKeyStore;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.sharedPreferences.SocketModeCache;
import com.zenlavex.homemate.sharedPreferences.UdpSettingStore;
import com.zenlavex.homemate.sharedPreferences.UpdateTimePreferences;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.socket.SocketConnectionManager;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.AuthorityJsonUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.ConvertUtils;
import com.zenlavex.homemate.util.DateTimeUtil;
import com.zenlavex.homemate.util.DeviceCheckUtils;
import com.zenlavex.homemate.util.GroupMemberUtil;
import com.zenlavex.homemate.util.LinkageJsonBuilder;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.RomUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.StringUtil;
import executor2.DeviceIdUtil2;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
public class ServerRequestBuilder {
    private static final String KEY_HD = "hd";
    /**
     * Sentinel serial. buildCommand compares serialParam with this field and, on a match,
     * generates a fresh serial through AppUtils.generateSerial. The field is public and not final,
     * so assigning it changes which value means "make a new serial" for every factory that passes
     * it. A caller-supplied serial equal to it is therefore never sent as-is.
     */
    public static int defaultSerial = -1;
    /**
     * CMD, SERIAL and VER name the fields that buildCommand stamps into every packed body.
     * resendCommand reads the command number back out of a body through CMD.
     */
    public static final String CMD = "cmd";
    public static final String VER = "ver";
    public static final String SERIAL = "serial";
    public static final String STATUS = "status";
    public static final String SESSION_ID = "SessionId";
    public static final String UID = "uid";
    public static final String DEVICE_ID = "deviceId";
    public static final String LAST_UPDATE_TIME = "lastUpdateTime";
    public static final String crcKey = "CRC";
    public static final String DEBUG_INFO = "debugInfo";
    public static final String DATA = "data";
    public static final String DATA_LIST = "dataList";
    public static final String FAIL_LIST = "failList";
    public static final String KEY_LIMIT_COUNT = "limitCount";
    public static final String LIMIT_NUM = "limitNum";
    public static final String REMAIN_TIME = "remain_time";
    public static String curtain = "curtain";
    public static String find = "find";
    public static String modeConfig = "modeConfig";
    public static final String MODE_CONFIG = "modeConfig";
    public static final String FIND = "find";
    public static final String UTC = "utc";
    public static final String DEVICE_FOUND = "DeviceFound";
    public static final String FOUND_DEVICE = "foundDevice";
    public static final int DEFAULT_VALUE = 42;
    private static final String CLASS_TAG = "c";
    /**
     * Captured once, when the class is initialised, from ViHomeApplication.getContext(). Factories
     * without a Context parameter build with this value, so whatever the application returned at
     * that moment is what they use for session, key and preference lookups.
     */
    private static Context appContext = ViHomeApplication.getContext();

    /**
     * 创建家庭与用户关联
     */
    public static Command bindFamilyUser(String userId, String familyId) {
        // Command 226 with userId and familyId. The body has no uid key. buildCommand only sets
        // local inside its uid check, so a body without a uid is always packed with the server
        // session id, whatever routing mode DeviceCheckUtils reports.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("familyId", familyId);
            command = buildCommand(appContext, jsonObject, 226, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * 设置家庭的IDC
     */
    public static Command updateFamilyIdc(String userId, String familyId, int useCurrentIdc) {
        // Command 232. useCurrentIdc is sent exactly as given, including 0. createFamily and
        // createFamilyWithLimit instead leave the field out unless it is positive.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("familyId", familyId);
            jsonObject.put("useCurrentIdc", useCurrentIdc);
            command = buildCommand(appContext, jsonObject, 232, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * 设置设备保护
     */
    public static Command setDeviceProtection(Context context, String userName, String uid, String deviceId, boolean isEnable, int protectVal, int protectTime) {
        // Command 156 carrying the protection switch, the threshold and the time unchanged.
        // setProtectConfig sends the same command keyed by extAddr instead of userName. Because
        // uid is in the body, buildCommand may take the LAN route when the hub is reachable.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("isEnable", isEnable);
            jsonObject.put("protectVal", protectVal);
            jsonObject.put("protectTime", protectTime);
            command = buildCommand(context, jsonObject, 156, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * Command 154. The JSONArray built from deviceList holds the ids in list order. The body
     * carries uid, so the routing checks in buildCommand apply to it.
     */
    public static Command batchDeviceRequest(Context context, String userName, String uid, List<String> deviceList) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceIdList", new JSONArray(deviceList));
            command = buildCommand(context, jsonObject, 154, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * Command 191, the number also used by the seven-argument updateScene and by addSceneToRoom.
     * This variant always sends pic and never sends roomId or onOffFlag.
     */
    public static Command addScene(Context context, String userName, String familyId, String sceneName, int pic) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("familyId", familyId);
            jsonObject.put("sceneName", sceneName);
            jsonObject.put("pic", pic);
            command = buildCommand(context, jsonObject, 191, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * 查询用户所属和可查看的家庭
     */
    public static Command queryUserFamily(String userName) {
        // Command 240 keyed only by userName. The overload of queryUserFamily that takes userId
        // and familyId sends command 256 instead. With no uid in the body, the request always goes
        // to the server.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            command = buildCommand(appContext, jsonObject, 240, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * 添加指纹
     */
    public static Command addFingerprint(Context context, String uid, String userName, String deviceId, String order, int fid, String fKey, String fName) {
        // Command 25. The order string, fid, fKey and fName are copied unchanged into the body.
        // Like every body here, it then passes through AesHelper2.encrypt inside buildCommand
        // before the header is added.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("order", order);
            jsonObject.put("fid", fid);
            jsonObject.put("fKey", fKey);
            jsonObject.put("fName", fName);
            command = buildCommand(context, jsonObject, 25, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * 上传家庭用户权限（房间、设备、场景）
     */
    public static Command uploadFamilyInfoSimple(String userId, String userName, String familyId, int userType, List<Room> roomList,
                                                  List<Device> deviceList, List<Scene> sceneList) {
        // Command 176. Only userType 1 gets an authority object, and inside it each list appears
        // only when it is non-empty. For userType 1 with every list empty, the body still carries
        // an empty authority object. Unlike uploadFamilyInfo, type -2 devices are not split out
        // into groupList here.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("userName", userName);
            jsonObject.put("familyId", familyId);
            jsonObject.put("userType", userType);
            if (userType == 1) {
                JSONObject authorityObject = new JSONObject();
                if (roomList != null && roomList.size() > 0) {
                    authorityObject.put("roomList", AuthorityJsonUtil.roomArray(roomList));
                }
                if (deviceList != null && deviceList.size() > 0) {
                    authorityObject.put("deviceList", AuthorityJsonUtil.deviceAuthorityArray(deviceList));
                }
                if (sceneList != null && sceneList.size() > 0) {
                    authorityObject.put("sceneList", AuthorityJsonUtil.sceneArray(sceneList));
                }
                jsonObject.put("authority", authorityObject);
            }
            command = buildCommand(appContext, jsonObject, 176, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * @param userType   用户与家庭关联类型，为1时上传权限
     * @param familyInfo 用于上传家庭其他信息
     */
    public static Command uploadFamilyInfo(String userId, String userName, String familyId, int userType, List<Room> roomList,
                                            List<Device> deviceList, List<Scene> sceneList, JSONObject familyInfo, boolean supportServiceProvider) {
        // When familyInfo is given, that same object is filled in and packed, not a copy. After
        // the call it also holds userId, the authority block, and the cmd, serial, version and
        // timestamp fields that buildCommand stamps on it.
        Command command = null;
        try {
            JSONObject jsonObject = familyInfo;
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            jsonObject.put("userId", userId);
            jsonObject.put("userName", userName);
            jsonObject.put("familyId", familyId);
            jsonObject.put("userType", userType);
            jsonObject.put("supportServiceProvider", supportServiceProvider);
            if (userType == 1) {
                JSONObject authorityObject = new JSONObject();
                if (roomList != null && roomList.size() > 0) {
                    authorityObject.put("roomList", AuthorityJsonUtil.roomArray(roomList));
                }
                if (deviceList != null && deviceList.size() > 0) {
                    // The device list is copied first because extractSpecialDevices removes
                    // entries from the list it receives. Working on the copy leaves the caller's
                    // deviceList unchanged.
                    ArrayList<Device> tempDeviceList = new ArrayList<>();
                    tempDeviceList.addAll(deviceList);
                    //分出组设备
                    List<Device> specialDeviceList = extractSpecialDevices(tempDeviceList);
                    // Example: devices of types 3, -2 and 5 leave the copy holding the type 3 and
                    // 5 devices for deviceList, and groupList gets the single -2 device. If every
                    // device is of type -2, only groupList is sent.
                    if (CollectionUtils.isNotEmptyCollection(tempDeviceList)) {
                        authorityObject.put("deviceList", AuthorityJsonUtil.deviceAuthorityArray(tempDeviceList));
                    }
                    if (CollectionUtils.isNotEmptyCollection(specialDeviceList)) {
                        authorityObject.put("groupList", AuthorityJsonUtil.groupAuthorityArray(specialDeviceList));
                    }
                }
                if (sceneList != null && sceneList.size() > 0) {
                    authorityObject.put("sceneList", AuthorityJsonUtil.sceneArray(sceneList));
                }
                jsonObject.put("authority", authorityObject);
            }
            command = buildCommand(appContext, jsonObject, 176, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    public static Command uploadFamilyInfoBasic(String userId, String userName, String familyId, int userType, List<Room> roomList,
                                                 List<Device> deviceList, JSONObject familyInfo, boolean supportServiceProvider) {
        // Same body as uploadFamilyInfo but without scenes and without the group split: every
        // device, type -2 included, goes into deviceList. A given familyInfo object is written to
        // in place. Command 176.
        Command command = null;
        try {
            JSONObject jsonObject = familyInfo;
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            jsonObject.put("userId", userId);
            jsonObject.put("userName", userName);
            jsonObject.put("familyId", familyId);
            jsonObject.put("userType", userType);
            jsonObject.put("userType", userType);
            jsonObject.put("supportServiceProvider", supportServiceProvider);
            if (userType == 1) {
                JSONObject authorityObject = new JSONObject();
                if (roomList != null && roomList.size() > 0) {
                    authorityObject.put("roomList", AuthorityJsonUtil.roomArray(roomList));
                }
                if (deviceList != null && deviceList.size() > 0) {
                    authorityObject.put("deviceList", AuthorityJsonUtil.deviceAuthorityArray(deviceList));
                }
                jsonObject.put("authority", authorityObject);
            }
            command = buildCommand(appContext, jsonObject, 176, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    public static Command updateScene(Context context, String userName, String familyId, String roomId, String sceneName, int pic, int onOffFlag) {
        // Command 191, as in addScene. roomId is left out when empty, and onOffFlag when it equals
        // -1. addSceneWithFlag forwards here with its arguments unchanged.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("familyId", familyId);
            if (!TextUtils.isEmpty(roomId)) {
                jsonObject.put("roomId", roomId);
            }
            jsonObject.put("sceneName", sceneName);
            jsonObject.put("pic", pic);
            if (onOffFlag != -1) {
                jsonObject.put("onOffFlag", onOffFlag);
            }
            command = buildCommand(context, jsonObject, 191, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    public static Command updateSceneBinds(Context context, String sceneNo, String userName, List<SceneBind> sceneBinds) {
        // Command 196. The binds are serialised by LinkageJsonBuilder.buildSceneBindsJson, while
        // addSceneBinds and updateSceneBinds2 use buildSceneBindActionsJson with the flag true and
        // false.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("sceneNo", sceneNo);
            jsonObject.put("sceneBindList", LinkageJsonBuilder.buildSceneBindsJson(sceneBinds));
            command = buildCommand(context, jsonObject, 196, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    public static Command addSceneBinds(Context context, String userName, String sceneNo, List<SceneBind> sceneBinds) {
        // Command 194. The binds pass through buildSceneBindActionsJson with its flag set to true.
        // uploadSceneBinds forwards here.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("sceneNo", sceneNo);
            jsonObject.put("sceneBindList", LinkageJsonBuilder.buildSceneBindActionsJson(sceneBinds, true));
            command = buildCommand(context, jsonObject, 194, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * 查询设备历史记录
     */
    public static Command queryDeviceHistory(Context context, String uid, String familyId, String userName, String deviceId, long maxTime, long minTime, int pageSize, int type) {
        // Command 130, forced to the server by getOnlyRemoteConfig. maxTime and minTime go out
        // under maxSequence and minSequence, and pageSize under readCount.
        // queryDeviceHistoryBySubType adds subType to the same body.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("familyId", familyId);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("maxSequence", maxTime);
            jsonObject.put("minSequence", minTime);
            jsonObject.put("readCount", pageSize);
            jsonObject.put("type", type);
            command = buildCommand(context, jsonObject, 130, defaultSerial, RequestConfig.getOnlyRemoteConfig());
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * 使用传入的serial回复状态
     */
    public static Command sendDeviceStatus(Context context, String uid, long serial, int status) {
        // Command 43 reply. The incoming serial is put into the body and also passed as
        // buildCommand's serial, so the packet carries the peer's serial instead of a new one. A
        // serial equal to defaultSerial would still be replaced by a fresh one.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            command = buildCommand(context, jsonObject, 43, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * 使用传入的serial回复状态
     */
    public static Command sendStatus(Context context, String uid, long serial, int status) {
        // Command 39, with the same three fields and the same serial echo as sendDeviceStatus.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            command = buildCommand(context, jsonObject, 39, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * 使用传入的serial回复状态
     */
    public static Command sendStatusResult(Context context, String uid, long serial, int status) {
        // Command 46, another reply that echoes the caller's serial both in the body and in the
        // packet.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            command = buildCommand(context, jsonObject, 46, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    public static Command uploadRemoteBinds(Context context, String uid, String userName, List<String> remoteBinds) {
        // Command 30. buildRemoteBindIds turns each id into an object {remoteBindId: id} in list
        // order. It reads the list's size before looping, so remoteBinds must not be null.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("remoteBindList", buildRemoteBindIds(remoteBinds));
            command = buildCommand(context, jsonObject, 30, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    public static Command queryUserInfo(Context context, String userName) {
        // Command 141 keyed by userName alone. With no uid, the request always goes to the server.
        // The overload that also takes uid sends command 32.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            command = buildCommand(context, jsonObject, 141, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * 根据设备ID批量获取设备信息
     */
    public static Command queryDevicesById(Context context, List<String> list) {
        // Command 100. Each id is wrapped as {deviceId: id} in input order, and an empty list
        // sends an empty deviceList array. list.size() is read up front, so the list must not be
        // null.
        Command command = null;
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0, len = list.size(); i < len; i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("deviceId", list.get(i));
                jsonArray.put(jsonObject);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceList", jsonArray);
            command = buildCommand(context, jsonObject, 100, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }


    /**
     * query device history
     */
    public static Command queryDeviceHistoryBySubType(Context context, String uid, String familyId, String userName, String deviceId, long maxTime, long minTime, int pageSize, int type, int subType) {
        // Command 130, server only, as in queryDeviceHistory. subType is always sent, 0 included.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("familyId", familyId);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("maxSequence", maxTime);
            jsonObject.put("minSequence", minTime);
            jsonObject.put("readCount", pageSize);
            jsonObject.put("type", type);
            jsonObject.put("subType", subType);
            command = buildCommand(context, jsonObject, 130, defaultSerial, RequestConfig.getOnlyRemoteConfig());
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * 关联uid与extAddr
     */
    public static Command bindDeviceExtAddr(Context context, String moduleId, String extAddr) {
        // Command 206. moduleId goes out under the uid key, so this module id is the value
        // buildCommand reads to choose the route and stores on the Command.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", moduleId);
            jsonObject.put("extAddr", extAddr);
            command = buildCommand(context, jsonObject, 206, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * 某房间手动添加场景
     */
    public static Command addSceneToRoom(Context context, String userName, String familyId, String roomId, String sceneName, int sceneType) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("familyId", familyId);
            if (!TextUtils.isEmpty(roomId)) {
                jsonObject.put("roomId", roomId);
            }
            jsonObject.put("sceneName", sceneName);
            jsonObject.put("type", sceneType);
            // Scene types 18, 20, 21 and 22 get onOffFlag 6, and every other type gets 3. Example:
            // type 20 sends 6, type 19 sends 3. Command 191, as for the other scene-creating
            // builders.
            if (sceneType == 20 || sceneType == 22
                    || sceneType == 18
                    || sceneType == 21) {
                jsonObject.put("onOffFlag", 6);
            } else {
                jsonObject.put("onOffFlag", 3);
            }
            command = buildCommand(context, jsonObject, 191, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }


    /**
     * delete room
     */
    public static Command deleteRoom(Context context, String userName, String roomId) {
        // Command 13. Only userName and roomId are sent, so with no uid this request is packed for
        // the server.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("roomId", roomId);
            command = buildCommand(context, jsonObject, 13, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }


    /**
     * delete device
     */
    public static Command deleteDevice(Context context, String uid, String userName, String deviceId) {
        // Command 26 with uid, userName and deviceId. stopLearning forwards here with the same
        // four arguments.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            command = buildCommand(context, jsonObject, 26, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * delete remoteBind
     */
    public static Command deleteRemoteBind(Context context, String uid, String userName, String remoteBindId) {
        // Command 221, the number queryRemoteBinds also uses; here the body carries remoteBindId
        // instead of deviceId.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("remoteBindId", remoteBindId);
            command = buildCommand(context, jsonObject, 221, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    public static Command sendInvite(Context context, String userName, int inviteType, String uid) {
        // Command 93. inviteType 0 and an empty uid are both left out, and such a body then has no
        // uid and goes to the server. inviteUser sends command 94 and can add a userId.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            if (inviteType != 0) {
                jsonObject.put("inviteType", inviteType);
            }
            if (!TextUtils.isEmpty(uid)) {
                jsonObject.put("uid", uid);
            }
            command = buildCommand(context, jsonObject, 93, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    public static Command queryByUidList(Context context, List<String> uidList) {
        // Command 233, server only. A null or empty list sends an empty uidList array, not a
        // missing key. queryUsersByUids forwards here, and buildUidListCommand sends the same
        // shape as command 228.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray uidArray = new JSONArray();
            if (CollectionUtils.isNotEmptyCollection(uidList)) {
                for (String uid : uidList) {
                    uidArray.put(uid);
                }
            }
            jsonObject.put("uidList", uidArray);
            command = buildCommand(context, jsonObject, 233, defaultSerial, RequestConfig.getOnlyRemoteConfig());
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * 执行指令
     */
    public static Command execRemoteCommand(Context context, String uid, String userName, RemoteBind remoteBind) {
        // Command 15 with order "exec cmd" and a dcmd built by unbindPayload, which carries only
        // the key number. The five-argument overload sends a bind payload instead.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", remoteBind.getDeviceId());
            jsonObject.put("order", "exec cmd");
            jsonObject.put("dcmd", unbindPayload(remoteBind));
            command = buildCommand(context, jsonObject, 15, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * 删除联动（根据联动ID）
     */
    public static Command deleteLinkage(Context context, String uid, String userName, String linkageId) {
        // Command 166 keyed by linkageId. setLinkagePause (167) and modifyLinkage (165) work on
        // the same linkage ids.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("linkageId", linkageId);
            command = buildCommand(context, jsonObject, 166, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * 添加设备
     */
    public static Command addDevice(Context context, String uid, String userName, int appDeviceId, String deviceName, int deviceType, String roomId, String irDeviceId, String deviceId, String company) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("appDeviceId", appDeviceId);
            jsonObject.put("deviceId", deviceId);
            if (!StringUtil2.isEmpty(deviceName)) {
                jsonObject.put("deviceName", deviceName);
            }
            jsonObject.put("deviceType", deviceType);
            // roomId is sent only when deviceType is not -1, and deviceName only when non-empty.
            // irDeviceId is always put; org.json drops a key whose value is null, so a null
            // irDeviceId simply leaves the field out. Command 115.
            if (deviceType != -1) {
                jsonObject.put("roomId", roomId);
            }
            if (!TextUtils.isEmpty(company)) {
                jsonObject.put("company", company);
            }
            jsonObject.put("irDeviceId", irDeviceId);
            command = buildCommand(context, jsonObject, 115, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    public static Command addRoom(Context context, String userName, String roomName, String floorId, int roomType) {
        // Command 8 with room name, floor id and room type. No uid is present, so this goes to the
        // server.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("roomName", roomName);
            jsonObject.put("floorId", floorId);
            jsonObject.put("roomType", roomType);
            command = buildCommand(context, jsonObject, 8, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * 绑定设备与红外设备
     */
    public static Command bindIrDevice(Context context, String uid, String userName, String deviceIrId, String kkIrId, int type) {
        // Command 65 linking a device's IR id to a library IR id; type is sent as given.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceIrId", deviceIrId);
            jsonObject.put("kkIrId", kkIrId);
            jsonObject.put("type", type);
            command = buildCommand(context, jsonObject, 65, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * 上传账号信息
     */
    public static Command uploadAccounts(Context context, JSONArray accountsJsonArray) {
        // Command 252 wrapping the caller's array under accountArr. The same array object is
        // embedded, not copied. On a JSONException only the stack trace is printed.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("accountArr", accountsJsonArray);
            command = buildCommand(context, jsonObject, 252, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * Command 253. tableName names the table and data carries its rows as the caller's JSONArray.
     */
    public static Command uploadTableData(Context context, String userName, String tableName, JSONArray data) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("tableName", tableName);
            jsonObject.put("data", data);
            command = buildCommand(context, jsonObject, 253, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * Command 159 with uid and deviceId. queryDeviceByUid sends the same command with extAddr
     * instead of deviceId, and the four-argument requestDeviceInfo sends command 96.
     */
    public static Command requestDeviceInfo(Context context, String uid, String deviceId) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("deviceId", deviceId);
            command = buildCommand(context, jsonObject, 159, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * 上传房间
     */
    public static Command uploadFloorRooms(String userName, String floorId, List<Room> rooms) {
        // Command 270 through appContext. Only roomName and roomType of each room are sent. A null
        // or empty list sends an empty rooms array.
        Command command = null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("floorId", floorId);
            JSONArray roomsArray = new JSONArray();
            if (!CollectionUtils.isEmptyCollection(rooms)) {
                for (Room room : rooms) {
                    JSONObject roomObject = new JSONObject();
                    roomObject.put("roomName", room.getRoomName());
                    roomObject.put("roomType", room.getRoomType());
                    roomsArray.put(roomObject);
                }
            }
            jsonObject.put("rooms", roomsArray);
            command = buildCommand(appContext, jsonObject, 270, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }


    public static final String sessionIdKey = "SessionId";
    public static String MODE_CONFIG_KEY = "modeConfig";

    /**
     * request FamilyDelJoin Command
     *
     * @param familyJoinId 家庭关联Id
     * @param type         关联操作类型
     * @return
     */
    public static Command requestFamilyDelJoin(String familyJoinId, int type) {
        // Command 227 with familyJoinId and type. requestFamilyJoin sends the same command number
        // with familyId and userType.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("familyJoinId", familyJoinId);
            jsonObject.put("type", type);
            return buildCommand(appContext, jsonObject, 227, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * request accessTokenList Command
     *
     * @param accessTokenList
     * @return
     */
    public static Command requestAccessTokenList(Context context, List<String> accessTokenList) {

        // Command 137. With a null list the accessTokenList key is left out entirely, while an
        // empty list sends an empty array.
        try {
            JSONObject jsonObject = new JSONObject();
            if (accessTokenList != null) {
                JSONArray tokenArr = new JSONArray();
                for (String accessToken : accessTokenList) {
                    tokenArr.put(accessToken);
                }
                jsonObject.put("accessTokenList", tokenArr);
            }
            return buildCommand(context, jsonObject, 137, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * 更新主题
     *
     * @param userName
     * @param uid
     * @param themeParameter
     * @return
     */
    public static Command requestThemeUpdate(String userName, String uid, JSONObject themeParameter) {
        // Command 271. themeParameter is embedded as the caller's object. With uid present, the
        // request can be routed to that uid's hub.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("uid", uid);
            jsonObject.put("themeParameter", themeParameter);
            return buildCommand(appContext, jsonObject, 271, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * request timingUpdate Command
     *
     * @param timing 定时
     * @return
     */

    public static Command requestTimingUpdate(Context context, String uid, String userName, Timing timing) {

        // The Timing's fields are copied one by one, and its command goes out as order. The
        // command number is picked from timingType only after the body is filled, so every field
        // is sent for both numbers.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            // 根据实体类Timing为Json传输对象添加属性
            jsonObject.put("deviceId", timing.getDeviceId());
            jsonObject.put("name", timing.getName());
            jsonObject.put("order", timing.getCommand());
            jsonObject.put("value1", timing.getValue1());
            jsonObject.put("value2", timing.getValue2());
            jsonObject.put("value3", timing.getValue3());
            jsonObject.put("value4", timing.getValue4());
            jsonObject.put("hour", timing.getHour());
            jsonObject.put("minute", timing.getMinute());
            jsonObject.put("second", timing.getSecond());
            jsonObject.put("week", timing.getWeek());
            jsonObject.put("freq", timing.getFreq());
            jsonObject.put("pluseNum", timing.getPluseNum());
            jsonObject.put("pluseData", timing.getPluseData());
            jsonObject.put("timingType", timing.getTimingType());
            jsonObject.put("resourceId", timing.getResourceId());
            jsonObject.put("typeId", timing.getTypeId());
            jsonObject.put("isHD", timing.getIsHD());
            jsonObject.put("themeId", timing.getThemeId());
            int cmd;
            // timing types 3, 4 and 6 are updated with a separate command
            if (timing.getTimingType() == 3 || timing.getTimingType() == 4 || timing.getTimingType() == 6) {
                cmd = 210;
            } else {
                cmd = 55;
            }
            return buildCommand(context, jsonObject, cmd, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * request sceneInfo Command
     *
     * @param userName
     * @param sceneNo
     * @return
     */
    public static Command requestSceneInfo(Context context, String userName, String sceneNo, int mode) {
        // Command 193 carrying userName and sceneNo; the mode argument is not put into the body.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("sceneNo", sceneNo);
            return buildCommand(context, jsonObject, 193, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * request the key action of a button
     *
     * @param context
     * @param uid
     * @param deviceId device id
     * @param keyNo    key number
     * @param value    key action
     */
    public static Command requestKeyAction(Context context, String uid, String deviceId, int keyNo,
                                            int value, RequestConfig config) {
        // Command 120. value goes out as keyAction. When the caller passes a config, its state
        // decides the route instead of DeviceCheckUtils.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("keyNo", keyNo);
            jsonObject.put("keyAction", value);
            return buildCommand(context, jsonObject, 120, defaultSerial, config);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * request the paged data Command
     *
     * @param loadTarget     where load data
     * @param userName       the user name
     * @param updateTime     the last update time
     * @param pageIndex      requested page index
     * @param dataTypeServer server data type
     * @return request command
     */
    public static Command requestPagedData(Context context, LoadTarget loadTarget, String userName,
                                            long updateTime, int pageIndex, String dataTypeServer,
                                            RequestConfig requestConfig) {
        // Command 4 for one page of a table. deviceId and extAddr from the LoadTarget are sent
        // only when non-empty, while uid, familyId and tableName are always put. A null uid in the
        // target therefore leaves the body without a uid, and it goes to the server.
        try {
            JSONObject json = new JSONObject();
            json.put("uid", loadTarget.uid);
            if (!TextUtils.isEmpty(loadTarget.deviceId)) {
                json.put("deviceId", loadTarget.deviceId);
            }
            if (!TextUtils.isEmpty(loadTarget.extAddr)) {
                json.put("extAddr", loadTarget.extAddr);
            }
            json.put("userName", userName);
            json.put("lastUpdateTime", updateTime);
            json.put("familyId", loadTarget.familyId);
            json.put("tableName", loadTarget.tableName);
            json.put("pageIndex", pageIndex);
            json.put("dataType", dataTypeServer);
            return buildCommand(context, json, 4, defaultSerial, requestConfig);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * 三方登录API接口
     */
    public static Command requestThirdPartyLogin(Context context, String userName, String thirdUserName, String thirdId, String
            token, int registerType, String avatarUrl, String phone) {
        // Command 122. userName goes out under userId and avatarUrl under file. A null phone
        // becomes an empty string, so the phone key is always present.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userName);
            jsonObject.put("thirdUserName", thirdUserName);
            jsonObject.put("thirdId", thirdId);
            jsonObject.put("token", token);
            jsonObject.put("registerType", registerType);
            jsonObject.put("file", avatarUrl);
            jsonObject.put("phone", phone == null ? "" : phone);
            return buildCommand(context, jsonObject, 122, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }


    /**
     * Command 55, the same number requestTimingUpdate uses for ordinary types. There is no
     * timingType argument here, so 210 is never chosen. timeId goes out as order.
     */
    public static Command requestTimingAdd(Context context, String uid, String userName, String
            deviceId, String timeId, int value1, int value2, int value3, int value4, int hour, int minute, int second, int week, String name, int freq,
                                            int pluseNum, String pluseData) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            // 根据实体类Timing为Json传输对象添加属性
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("name", name);
            jsonObject.put("order", timeId);
            jsonObject.put("value1", value1);
            jsonObject.put("value2", value2);
            jsonObject.put("value3", value3);
            jsonObject.put("value4", value4);
            jsonObject.put("hour", hour);
            jsonObject.put("minute", minute);
            jsonObject.put("second", second);
            jsonObject.put("week", week);
            jsonObject.put("freq", freq);
            jsonObject.put("pluseNum", pluseNum);
            jsonObject.put("pluseData", pluseData);
            return buildCommand(context, jsonObject, 55, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }


    public static Command requestTimingDelete(Context context, String uid, String userName, Timing timing) {
        // Only uid, userName and timingId are sent. The Timing's type alone decides between 212
        // and 57.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("timingId", timing.getTimingId());
            int cmd;
            // timing types 3, 4 and 6 are deleted with a separate command
            if (timing.getTimingType() == 3 || timing.getTimingType() == 4 || timing.getTimingType() == 6) {
                cmd = 212;
            } else {
                cmd = 57;
            }
            return buildCommand(context, jsonObject, cmd, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    public static Command requestUserFamilyBind(String userName, String familyId) {
        // Command 203. userName is sent under userId. With no uid, the request goes to the server.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userName);
            jsonObject.put("familyId", familyId);
            return buildCommand(appContext, jsonObject, 203, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * request device by extAddr Command; deviceId is only sent when extAddr is empty
     *
     * @param context
     * @param uid
     * @param deviceId
     * @param extAddr
     * @return
     */
    public static Command requestDeviceByExtAddr(Context context, String uid, String deviceId, String extAddr) {
        try {
            // extAddr is always put, and a null value removes that key again. So a null extAddr
            // sends uid and deviceId, an empty one sends both deviceId and an empty extAddr, and a
            // non-empty one sends extAddr without deviceId.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            if (TextUtils.isEmpty(extAddr)) {
                jsonObject.put("deviceId", deviceId);
            }
            jsonObject.put("extAddr", extAddr);
            return buildCommand(context, jsonObject, 170, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 第三方注册API接口
     */
    public static Command requestThirdPartyRegistration(Context context, String userName, String thirdId, String token, int registerType,
                                                         String avatarUrl, String country, String state, String city, String phone) {
        // Command 121. null country, state, city and phone are turned into empty strings so their
        // keys are always present, while a null avatarUrl drops the file key.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("thirdUserName", userName);
            jsonObject.put("thirdId", thirdId);
            jsonObject.put("token", token);
            jsonObject.put("registerType", registerType);
            jsonObject.put("file", avatarUrl);
            jsonObject.put("country", country == null ? "" : country);
            jsonObject.put("state", state == null ? "" : state);
            jsonObject.put("city", city == null ? "" : city);
            jsonObject.put("phone", phone == null ? "" : phone);
            return buildCommand(context, jsonObject, 121, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * 同步定时剧情
     *
     * @param specialTimingGroup 定时剧情
     * @param specialTimingList  剧情定时列表
     * @return
     */

    public static Command requestSpecialTimingGroupSync(Context context, SpecialTimingGroup
            specialTimingGroup, List<Timing> specialTimingList) {
        // Command 133. Gson serialises the group and the timings, and the list is then reparsed as
        // a JSONArray so each entry can be edited.
        try {
            JSONObject jsonObject = new JSONObject();
            String specialTimingGroupObjStr = new Gson().toJson(specialTimingGroup);
            String timingListStr = new Gson().toJson(specialTimingList);
            JSONArray array = new JSONArray(timingListStr);
            // Each timing gets an order key copied from its command field, the name the device
            // side reads. Timings whose command is null or missing get no order.
            for (int i = 0; i < array.length(); i++) {
                JSONObject tmpObj = array.getJSONObject(i);
                if (!tmpObj.isNull("command")) {
                    tmpObj.put("order", tmpObj.getString("command"));
                }
            }
            jsonObject.put("timingGroup", new JSONObject(specialTimingGroupObjStr));
            jsonObject.put("timingList", array);
            return buildCommand(context, jsonObject, 133, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * 删除定时剧情
     *
     * @param timingGroupId timingGroupId
     * @return
     */
    public static Command requestTimingGroupDelete(Context context, String timingGroupId) {
        // Command 135 with timingGroupId only. timingGroupPause and updateTimingGroupType address
        // the same group id through command 136.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("timingGroupId", timingGroupId);
            return buildCommand(context, jsonObject, 135, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * 设置设备自动开关
     *
     * @param context
     * @param uid
     * @param userName
     * @param deviceId
     * @param delayTime
     * @param isEnable  true 开启 false关闭
     * @return
     */
    public static Command requestDelayedSwitch(Context context, String uid, String userName, String deviceId, int delayTime, boolean isEnable, String extAddr) {
        // Delegates with type 0, so it shares command 118 and the config that
        // requestDeviceDelayEnable builds from getAllRequestStateConfig.
        return requestDeviceDelayEnable(context, uid, userName, deviceId, delayTime, isEnable, extAddr, 0);
    }

    /**
     * request特殊设备后台已配置属性信息 Command
     *
     * @param attributeId 属性ID
     * @return
     */
    public static Command requestAttributeQuery(Context context, String uid, String deviceId, int attributeId) {
        // Command 169 with uid, deviceId and the numeric attributeId.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("attributeId", attributeId);
            return buildCommand(context, jsonObject, 169, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * request 解绑第三方 Command
     *
     * @param thirdAccountId 第三方账号ID
     * @return
     */
    public static Command requestThirdAccountUnbind(Context context, String thirdAccountId) {
        // Command 126 with thirdAccountId only. No uid is present, so the request goes to the
        // server.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("thirdAccountId", thirdAccountId);
            return buildCommand(context, jsonObject, 126, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * 同步定时剧情
     *
     * @param timingGroup 定时剧情
     * @param timingList  剧情定时列表
     * @return
     */

    public static Command requestTimingGroupSync(Context context, TimingGroup timingGroup, List<Timing> timingList) {
        // Same packing as requestSpecialTimingGroupSync for a plain TimingGroup, also command 133.
        // setTimingGroup packs the same shape under command 134.
        try {
            JSONObject jsonObject = new JSONObject();
            String timingGroupObjStr = new Gson().toJson(timingGroup);
            String timingListStr = new Gson().toJson(timingList);
            JSONArray array = new JSONArray(timingListStr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject tmpObj = array.getJSONObject(i);
                if (!tmpObj.isNull("command")) {
                    tmpObj.put("order", tmpObj.getString("command"));
                }
            }
            jsonObject.put("timingGroup", new JSONObject(timingGroupObjStr));
            jsonObject.put("timingList", array);
            return buildCommand(context, jsonObject, 133, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * request the payload of device Command
     */
    public static Command requestDevicePayload(Context context, String uid, String deviceType, String roomId, JSONObject deviceJson) {
        // Command 48. familyId is read from FamilyHelper's current family at call time, not from
        // an argument. requestDeviceSsidPayload, requestRoomPayload and sendDevicePayload use the
        // same command number.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("familyId", FamilyHelper.getCurrentFamilyId());
            jsonObject.put("deviceType", deviceType);
            jsonObject.put("roomId", roomId);
            jsonObject.put("payload", deviceJson);
            return buildCommand(context, jsonObject, 48, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 设置自动开关
     *
     * @param context
     * @param uid
     * @param userName
     * @param deviceId
     * @param delayTime
     * @param isEnable  true 开启 false关闭
     * @param extAddr
     * @param type
     * @return
     */
    public static Command requestDeviceDelayEnable(Context context, String uid, String userName, String deviceId, int delayTime, boolean isEnable,
                                                    String extAddr, int type) {
        // Command 118 with a config from getAllRequestStateConfig(context, uid), so
        // DeviceCheckUtils is not consulted for the mode. The extAddr argument goes out under
        // paramId, and only when non-empty. An empty uid is left out, which sends the request to
        // the server.
        try {
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(uid)) {
                jsonObject.put("uid", uid);
            }
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("delayTime", delayTime);
            jsonObject.put("isEnable", isEnable);
            jsonObject.put("type", type);
            if (!StringUtil.isEmpty(extAddr)) {
                jsonObject.put("paramId", extAddr);
            }

            return buildCommand(context, jsonObject, 118, defaultSerial, RequestConfig.getAllRequestStateConfig(context, uid));
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 获取家庭信息
     *
     * @param familyName
     * @return
     */
    public static Command requestFamilyQuery(String familyName) {
        // Command 241. The familyName argument is sent under the familyId key.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("familyId", familyName);
            return buildCommand(appContext, jsonObject, 241, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * 第三方账号状态查询 Command
     *
     * @param thirdId        第三方用户ID
     * @param accountPlateID 平台ID
     * @return
     */
    public static Command requestThirdPartyStatus(Context context, String thirdId, int accountPlateID) {
        // Command 123. accountPlateID goes out under registerType, the same key the third-party
        // login and registration builders use.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("thirdId", thirdId);
            jsonObject.put("registerType", accountPlateID);
            return buildCommand(context, jsonObject, 123, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * 向服务器发放状态信息
     *
     * @param context
     * @param uid
     * @param cmd
     * @param serial
     * @param status
     * @return
     */
    public static Command requestStatusReport(Context context, String uid, int cmd, long serial, int status) {
        // Both the command number and the serial come from the caller, so this can answer any
        // incoming command under that command's serial. Example: cmd 40 with serial 9001 packs a
        // body whose cmd and serial are 40 and 9001.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            return buildCommand(context, jsonObject, cmd, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * request the payload of device by ssid Command
     */
    public static Command requestDeviceSsidPayload(Context context, String uid, String deviceType, String ssid, String roomId, JSONObject deviceJson) {
        // Command 48, as in requestDevicePayload, plus ssid. familyId again comes from the current
        // family.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("familyId", FamilyHelper.getCurrentFamilyId());
            jsonObject.put("ssid", ssid);
            jsonObject.put("roomId", roomId);
            jsonObject.put("deviceType", deviceType);
            jsonObject.put("payload", deviceJson);
            return buildCommand(context, jsonObject, 48, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 修改设备参数信息
     *
     * @param context
     * @param uid
     * @param userName
     * @param deviceId
     * @param extAddr
     * @param type
     * @return
     */
    public static Command requestDeviceParamUpdate(Context context, String uid, String userName, String deviceId,
                                                    String extAddr, int type, String value) {
        // Command 118 with the same config source as requestDeviceDelayEnable, but carrying type
        // and an optional value instead of delay fields. An empty value or extAddr is left out.
        try {
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(uid)) {
                jsonObject.put("uid", uid);
            }
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("type", type);
            if (!StringUtil.isEmpty(extAddr)) {
                jsonObject.put("paramId", extAddr);
            }

            if (!TextUtils.isEmpty(value)) {
                jsonObject.put("value", value);
            }
            return buildCommand(context, jsonObject, 118, defaultSerial, RequestConfig.getAllRequestStateConfig(context, uid));
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 关联用户与家庭 Command
     *
     * @param userId   cloud用户ID
     * @param familyId 家庭ID
     * @return
     */
    public static Command requestUserFamilyLink(String userId, String familyId) {
        // Command 234 with userId and familyId, built on appContext and routed to the server since
        // there is no uid.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("familyId", familyId);
            return buildCommand(appContext, jsonObject, 234, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * request to send phone language and system to server. 向服务端发送手机语言信息
     *
     * @param context
     * @param language
     * @param system
     * @param phoneToken
     */
    public static Command requestClientInfoReport(Context context, String language, String system, String phoneToken) {
        // Command 83. brand is derived from the push token by RomUtils.getPushTokenType, and
        // appName comes from AppNamePreferences. The remaining flag is a fixed 1.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("language", language);
            jsonObject.put("os", system);
            jsonObject.put("phoneToken", phoneToken);
            jsonObject.put("brand", RomUtils.getPushTokenType(phoneToken));
            jsonObject.put("appName", AppNamePreferences.getAppName());
            jsonObject.put("qqMusic", 1);
            return buildCommand(context, jsonObject, 83, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * request cancel authorized unlock of Command
     *
     * @param context
     * @param userId
     * @param uid
     * @param authorizedUnlockId
     * @return
     */
    public static Command requestAuthorizedUnlock(Context context, String userId, String uid, String authorizedUnlockId) {
        // Command 106. The userId argument is sent under userName next to the authorizedUnlockId.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("authorizedUnlockId", authorizedUnlockId);
            jsonObject.put("userName", userId);
            return buildCommand(context, jsonObject, 106, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * request the payload of room Command
     */
    public static Command requestRoomPayload(Context context, String uid, String roomId, String deviceType, JSONObject deviceJson) {
        // Command 48 with the current family's id, like requestDevicePayload, only with the
        // argument order roomId then deviceType.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("familyId", FamilyHelper.getCurrentFamilyId());
            jsonObject.put("deviceType", deviceType);
            jsonObject.put("roomId", roomId);
            jsonObject.put("payload", deviceJson);
            return buildCommand(context, jsonObject, 48, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * request logout Command
     *
     * @param context
     * @param userName
     * @return
     */
    public static Command requestLogout(Context context, String userName, String uid, int type) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (!StringUtil.isEmpty(uid)) {
                jsonObject.put("uid", uid);
            }
            jsonObject.put("userName", userName);
            jsonObject.put("type", type);
            // logged before the token is added so that it does not reach the log
            MyLogger.wlog().i("logout jsonObject = " + jsonObject.toString());
            String token = CommonUtil2.getToken(context);
            if (!StringUtil.isEmpty(token)) {
                jsonObject.put("token", token);
            }
            // buildCommand calls setRequestConfig before the key lookup, so even a Command that
            // ends up without bytes carries a non-null config. type 1 is set on that config after
            // the build.
            Command command = buildCommand(context, jsonObject, 56, defaultSerial, null);
            if (command != null) {
                RequestConfig requestConfig = command.getRequestConfig();
                requestConfig.type = 1;
            }
            return command;
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * 解绑家庭和用户的绑定关系 Command
     *
     * @param userId   cloud用户ID
     * @param familyId 家庭ID
     * @return
     */
    public static Command requestUserFamilyDelete(String userId, String familyId) {
        // Command 259. deleteFamilyUser sends the same command and adds a uid, which makes that
        // variant routable by uid.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("familyId", familyId);
            return buildCommand(appContext, jsonObject, 259, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * 发送蓝牙设备地址与密码
     *
     * @param context
     * @param uid
     * @param phoneId  蓝牙设备地址
     * @param password
     * @return
     */
    public static Command requestBlueExtAddrPassword(Context context, String uid, String phoneId, String password) {
        // Command 257. phoneId goes out as blueExtAddr, and the password is sent as passed in.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("blueExtAddr", phoneId);
            jsonObject.put("password", password);
            return buildCommand(context, jsonObject, 257, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * request deviceUserBind Command
     *
     * @param context
     * @param userName
     * @param uid
     * @param type
     * @return
     */
    public static Command requestDeviceUserBind(Context context, String userName, String uid, int type, String deviceId) {
        // Command 114 with uid, userName, type and deviceId.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("type", type);
            jsonObject.put("deviceId", deviceId);
            return buildCommand(context, jsonObject, 114, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * request deviceInfo of Command
     *
     * @param context
     * @param uid
     * @param deviceId
     * @return
     */
    public static Command requestDeviceInfo(Context context, String uid, String deviceId, RequestConfig
            requestConfig) {
        // Command 96, not the 159 of the three-argument requestDeviceInfo. The caller's config,
        // when given, replaces the mode from DeviceCheckUtils.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("deviceId", deviceId);
            return buildCommand(context, jsonObject, 96, defaultSerial, requestConfig);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * 设备已读消息并同步给服务器
     */
    public static Command requestMessageRead(Context context, String userId, String messageId) {
        // Command 267. On a JSONException this returns null without a commLog entry.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("messageId", messageId);
            return buildCommand(context, jsonObject, 267, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Command requestDeviceTypesQuery(Context context, String uid, String deviceId, String language,
                                                   List<String> typeList) {
        // Command 255. typeList is iterated directly, so it must not be null. Empty uid and
        // deviceId are left out, and a missing uid sends the request to the server.
        try {
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(uid)) {
                jsonObject.put("uid", uid);
            }
            if (!TextUtils.isEmpty(deviceId)) {
                jsonObject.put("deviceId", deviceId);
            }
            JSONArray typeArr = new JSONArray();
            for (String type : typeList) {
                typeArr.put(type);
            }
            jsonObject.put("typeArr", typeArr);
            jsonObject.put("language", language);
            return buildCommand(context, jsonObject, 255, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
    public static final String KEY_LIMIT_NUM = "limitNum";

    /***
     * 分页上传设备数据
     *
     * @param deviceId   设备deviceId
     * @param deviceType 设备类型
     * @param tPage      总页数
     * @param pageIndex  当前页
     * @param count      当前页数据数量
     * @param allList    分页数据列表，为空时不上传
     * @return 返回处理请求的命令
     */
    public static <T> Command uploadDevicePage(Context context, String deviceId, int deviceType, int tPage, int pageIndex, int count, List<T> allList) {
        // Command 251. Each item is serialised by JsonParser2.toJson2 and parsed back as a
        // JSONObject, so every item must serialise to a JSON object, not to a primitive or an
        // array. A null or empty list leaves allList out.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("deviceType", deviceType);
            jsonObject.put("tPage", tPage);
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("count", count);
            if (!CollectionUtil.isEmptyCollection(allList)) {
                JSONArray array = new JSONArray();
                for (T t : allList) {
                    JSONObject json = new JSONObject(JsonParser2.getInstance().toJson2(t));
                    array.put(json);
                }
                jsonObject.put("allList", array);
            }
            return buildCommand(context, jsonObject, 251, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /***
     * 请求服务器返回用户的具体item属性。
     *
     * @param uid    设备uid
     * @param userId 要请求用户的userId
     * @param item   用户属性键名
     * @return 返回处理请求的命令
     */
    public static Command queryUserItem(String uid, int userId, String item) {
        // Command 505 with a serial generated here instead of through the defaultSerial sentinel,
        // which gives the same fresh-serial result. setUid writes the same uid that buildCommand
        // took from the body.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userId", userId);
            jsonObject.put("item", item);
            Command command = buildCommand(appContext, jsonObject, 505, AppUtils.generateSerial(), null);
            command.setUid(uid);
            return command;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 新增用户家庭关系
     *
     * @param familyId    家庭id
     * @param userName    用户名
     * @param type        新增或删除类型
     * @param deviceType  设备类型，大于0时才上传
     * @param uidList     网关id列表
     * @param extAddrList 设备mac列表
     */
    public static Command sendFamilyUserInfo(Context context, String familyId, String userName, String type, int deviceType, List<String> uidList, List<String> extAddrList) {
        // Command 5. deviceType is added only when positive. The uid and extAddr lists appear only
        // when non-empty, each copied in order.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("familyId", familyId);
            jsonObject.put("userName", userName);
            jsonObject.put("type", type);
            if (deviceType > 0) {
                jsonObject.put("deviceType", deviceType);
            }
            if (CollectionUtil.isNotEmptyCollection(uidList)) {
                JSONArray array = new JSONArray();
                for (String uid2 : uidList) {
                    array.put(uid2);
                }
                jsonObject.put("uidList", array);
            }
            if (CollectionUtil.isNotEmptyCollection(extAddrList)) {
                JSONArray array = new JSONArray();
                for (String extAddr : extAddrList) {
                    array.put(extAddr);
                }
                jsonObject.put("extAddrList", array);
            }
            command = buildCommand(context, jsonObject, 5, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * 设置家庭管理员
     *
     * @param uid       目标用户id
     * @param familyId  家庭ID
     * @param setAdmin  是否设置管理员
     */
    public static Command setFamilyAdmin(String uid, String familyId, int setAdmin) {
        // Command 231. The target user's id is sent under userId and setAdmin under isAdmin.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", uid);
            jsonObject.put("familyId", familyId);
            jsonObject.put("isAdmin", setAdmin);
            command = buildCommand(appContext, jsonObject, 231, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * 获取用户信息
     *
     * @param uid 需要查询的用户uid，为null时上传空字符串
     */
    public static Command queryUserInfo2(Context context, String uid) {
        // A null uid is replaced by an empty string, so the uid key stays in the body. Command 86.
        try {
            if (uid == null) {
                uid = "";
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            return buildCommand(context, jsonObject, 86, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /***
     * 上传蓝牙门锁的操作记录。
     *
     * @param deviceId   设备deviceId
     * @param deviceType 设备类型
     * @param tPage      总页数
     * @param pageIndex  当前页
     * @param count      当前页数据数量
     * @param allList    门锁记录列表
     * @return 返回处理请求的命令
     */
    public static Command uploadBleLockRecords(Context context, String deviceId, int deviceType, int tPage, int pageIndex, int count, List<BleLockRecord> allList) {
        // Command 251, like uploadDevicePage, but each record is mapped by hand and its userId
        // goes out as authorizedId. allList is iterated directly, so it must not be null; an empty
        // list still sends an empty allList array.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("deviceType", deviceType);
            jsonObject.put("tPage", tPage);
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("count", count);
            JSONArray array = new JSONArray();
            for (BleLockRecord record : allList) {
                JSONObject json = new JSONObject();
                json.put("authorizedId", record.getUserId());
                json.put("type", record.getType());
                json.put("time", record.getTime());
                json.put("mode", record.getMode());
                array.put(json);
            }
            jsonObject.put("allList", array);
            return buildCommand(context, jsonObject, 251, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 用户绑定手机号
     *
     * @param userName   用户名
     * @param uid        用户id
     * @param deviceId   设备id
     * @param phone      需要绑定的手机号
     */
    public static Command bindUserPhone(Context context, String userName, String uid, String deviceId, String phone) {
        // Command 108 binding a phone number to the user, with uid and deviceId alongside.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("phone", phone);
            command = buildCommand(context, jsonObject, 108, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * Command 72. setUid runs on the result inside the try, so on success the returned Command
     * carries the uid twice over. A JSONException leaves command null.
     */
    public static Command queryUserData(Context context, String uid) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            command = buildCommand(context, jsonObject, 72, defaultSerial, null);
            command.setUid(uid);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * 上传设备、房间、场景的权限
     *
     * @param uid            用户id
     * @param familyId       家庭id
     * @param userName       设备uid
     * @param dataType       权限类型
     * @param authorizations 操作权限数据
     */
    public static Command uploadAuthorityList(String uid, String familyId, String userName, int dataType, List<BaseAuthority> authorizations) {
        // Command 260. The userName argument is sent under uid and uid under userId, so
        // buildCommand routes by the userName value. setAuthorityList shares command 260.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", uid);
            jsonObject.put("familyId", familyId);
            jsonObject.put("uid", userName);
            jsonObject.put("authorityType", dataType);
            jsonObject.put("dataList", AuthorityJsonUtil.baseAuthorityArray(authorizations));
            return buildCommand(appContext, jsonObject, 260, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 获取家庭所有信息，只发送到云端
     *
     * @param familyId 家庭Id
     */
    public static Command queryFamilyInfo(Context context, String familyId) {
        // Command 230, forced to the server with getOnlyRemoteConfig.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("familyId", familyId);
            command = buildCommand(context, jsonObject, 230, defaultSerial, RequestConfig.getOnlyRemoteConfig());
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    public static Command checkFirmwareUpgrade(Context context, String uid, int versionId, String hostUid, List<FirmwareVersionInfo> mcuVersionInfoList) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            // versionID is sent only when positive, and hostUid only when non-empty.
            if (versionId > 0) {
                jsonObject.put("versionID", versionId);
            }
            if (!StringUtil2.isEmpty(hostUid)) {// hostUid为主机的id
                jsonObject.put("hostUid", hostUid);
            }
            // Each entry becomes a top-level key named by its firmware type. Two entries of the
            // same type leave only the later version in the body. Command 254.
            if (!CollectionUtil.isEmptyCollection(mcuVersionInfoList)) { // 每个固件的类型作为键，版本作为值
                for (FirmwareVersionInfo firmwareVersionInfo : mcuVersionInfoList) {
                    jsonObject.put(firmwareVersionInfo.getType(), firmwareVersionInfo.getVersion());
                }
            }
            return buildCommand(context, jsonObject, 254, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 更新用户备注
     *
     * @param userName   用户名
     * @param uid        用户id
     * @param doorUserId 关联门锁的用户id
     * @param name       备注的内容
     */
    public static Command updateDoorUserName(Context context, String userName, String uid, String doorUserId, String name) {
        // Command 107. setDoorUserName sends the same command with deviceId and without userName.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("doorUserId", doorUserId);
            jsonObject.put("name", name);
            jsonObject.put("userName", userName);
            command = buildCommand(context, jsonObject, 107, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /***
     * 触发情景。
     *
     * @param uid         用户名（登录用的账号）
     * @param sceneNo     情景No
     * @param triggerType 触发类型
     * @param config      请求配置，state为1时上传MixPad uid，取不到时改为只发送到云端
     * @return 返回处理请求的命令
     */
    public static Command triggerScene(Context context, String uid, String sceneNo, int triggerType, RequestConfig config) {
        // Command 197. The scene is read from the local SceneDao by sceneNo, and sceneId is added
        // only when that row exists with an id above 0; otherwise a warning is logged and the
        // request still goes out without it.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sceneNo", sceneNo);
            jsonObject.put("userName", uid);
            jsonObject.put("triggerType", triggerType);
            Scene scene = (new SceneDao()).getSceneByNo(sceneNo);
            if (scene != null && scene.getSceneId() > 0) {
                jsonObject.put("sceneId", scene.getSceneId());
            } else {
                MyLogger.kLog().w("找不到情景或者sceneId<1，sceneNo:" + sceneNo + ",scene:" + scene);
            }
            // With state 1 the uid from MixPadPrefs.getMixpadUid becomes the body's uid, so
            // buildCommand can pick that hub's LAN session. When none is stored, the config is
            // replaced by a remote-only one. Any other config passes through untouched, and the
            // body then has no uid.
            if (config != null && config.state == 1) {
                String uid1 = MixPadPrefs.getMixpadUid();
                if (TextUtils.isEmpty(uid1)) {
                    MyLogger.kLog().w("获取不到MixPad uid，不能本地通信");
                    config = RequestConfig.getOnlyRemoteConfig();
                } else {
                    jsonObject.put("uid", uid1);
                }
            }
            command = buildCommand(context, jsonObject, 197, defaultSerial, config);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /***
     * 上传设备操作权限数据
     *
     * @param uid            用户id
     * @param familyId       家庭id
     * @param authorizations 操作权限数据
     */
    public static Command uploadDeviceAuthority(String uid, String familyId, List<AuthorityItem> authorizations) {
        // Command 237. The AuthorityItem list is serialised by AuthorityJsonUtil.authorityArray
        // under deviceList.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", uid);
            jsonObject.put("familyId", familyId);
            jsonObject.put("deviceList", AuthorityJsonUtil.authorityArray(authorizations));
            return buildCommand(appContext, jsonObject, 237, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 获取家庭、房间、模式等全量数据
     *
     * @param familyId 家庭id，为空时不上传
     */
    public static Command queryFamilyData(Context context, String familyId) {
        // Command 282. An empty familyId is left out. sendStatusReport also uses 282, with only a
        // status in its body.
        try {
            JSONObject jsonObject = new JSONObject();
            if (!TextUtils.isEmpty(familyId)) {
                jsonObject.put("familyId", familyId);
            }
            return buildCommand(context, jsonObject, 282, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 发送获取验证码请求
     *
     * @param sendVerifyStyle 发送方式
     * @param phone           手机号
     * @param email           邮箱
     * @param areaCode        区号
     */
    public static Command sendVerificationCode(Context context, int sendVerifyStyle, String phone, String email, String areaCode) {
        // Command 67. phone goes out as mobile. All four fields are put, so a null phone or email
        // drops only that key.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", sendVerifyStyle);
            jsonObject.put("mobile", phone);
            jsonObject.put("email", email);
            jsonObject.put("areaCode", areaCode);
            command = buildCommand(context, jsonObject, 67, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * 上传蓝牙门锁的开锁授权数据
     * @param lock 开锁授权
     */
    public static Command uploadBleUnlockAuth(Context context, BleLockAuthUnLock lock) {
        // Command 105. The lock object is serialised by JsonParser2 and reparsed, then time is set
        // from getEffectTime, which replaces any time field the serialised form already had.
        Command command = null;
        try {
            String json = JsonParser2.getInstance().toJson2(lock);
            JSONObject jsonObject = new JSONObject(json);
            jsonObject.put("time", lock.getEffectTime());
            command = buildCommand(context, jsonObject, 105, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * 确认家庭授权
     *
     * @param familyId 家庭id
     * @param token    授权token
     */
    public static Command confirmFamilyInvite(String familyId, String token) {
        // Command 239 carrying the invite token and familyId, on appContext and to the server.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("familyId", familyId);
            jsonObject.put("token", token);
            return buildCommand(appContext, jsonObject, 239, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 设置房间权限
     *
     * @param uid        用户id
     * @param familyId   家庭id
     * @param roomId     房间id
     * @param authority  房间操作权限
     */
    public static Command setRoomAuthority(String uid, String familyId, String roomId, int authority) {
        // Command 236. The numeric authority goes out as isAuthorized.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", uid);
            jsonObject.put("familyId", familyId);
            jsonObject.put("roomId", roomId);
            jsonObject.put("isAuthorized", authority);
            return buildCommand(appContext, jsonObject, 236, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * Command 171, server only. start and limit page the items changed after lastUpdateTime.
     */
    public static Command queryUpdatedItems(Context context, String familyId, long lastUpdateTime, int start, int limit) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("familyId", familyId);
            jsonObject.put("lastUpdateTime", lastUpdateTime);
            jsonObject.put("start", start);
            jsonObject.put("limit", limit);
            command = buildCommand(context, jsonObject, 171, defaultSerial, RequestConfig.getOnlyRemoteConfig());
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * 设备证书上传
     */
    public static Command uploadDeviceCertificate(Context context, String uid, long serial, String ircode, String infoSeg) {
        // Command 368 packed under the caller's serial. ircode goes out as mac and infoSeg as
        // cert.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("mac", ircode);
            jsonObject.put("cert", infoSeg);
            command = buildCommand(context, jsonObject, 368, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * 上传设备格式化数据
     */
    public static Command sendDevicePayload(Context context, String uid, String deviceType, JSONObject jsonObject, String mac, String countryCode) {
        // Command 48 like requestDevicePayload, plus mac and countryCode. The caller's payload
        // object is embedded under payload, and the new outer object is the one stamped.
        Command command = null;
        try {
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("uid", uid);
            jsonObject2.put("familyId", FamilyHelper.getCurrentFamilyId());
            jsonObject2.put("deviceType", deviceType);
            jsonObject2.put("payload", jsonObject);
            jsonObject2.put("mac", mac);
            jsonObject2.put("countryCode", countryCode);
            command = buildCommand(context, jsonObject2, 48, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * 处理家庭邀请
     *
     * @param familyInviteId 家庭邀请id
     * @param handleType     处理类型
     */
    public static Command handleFamilyInvite(Context context, String familyInviteId, int handleType) {
        // Command 178. joinFamily sends the same command number with userId and familyId instead.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("familyInviteId", familyInviteId);
            jsonObject.put("type", handleType);
            command = buildCommand(context, jsonObject, 178, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * 更新设备信息，为空的可选项不上传
     */
    public static Command updateDeviceInfo(Context context, String uid, String userName, String deviceId, String deviceName, String roomId, String user, String password) {
        // Command 16. Only uid, userName and deviceId are always sent; the four optional fields
        // are omitted when empty.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            if (!StringUtil2.isEmpty(deviceName)) {
                jsonObject.put("deviceName", deviceName);
            }
            if (!StringUtil2.isEmpty(roomId)) {
                jsonObject.put("roomId", roomId);
            }
            if (!StringUtil2.isEmpty(user)) {
                jsonObject.put("user", user);
            }
            if (!StringUtil2.isEmpty(password)) {
                jsonObject.put("password", password);
            }
            command = buildCommand(context, jsonObject, 16, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * 查询权限信息
     *
     * @param familyId 家庭id
     * @param dataTye  权限类型
     * @param objId    对象id
     */
    public static Command queryAuthority(String familyId, int dataTye, String objId) {
        // Command 276. dataTye goes out as authorityType and objId names the object.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("familyId", familyId);
            jsonObject.put("authorityType", dataTye);
            jsonObject.put("objId", objId);
            return buildCommand(appContext, jsonObject, 276, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 语音控制
     *
     * @param familyId 家庭id
     * @param uid      用户id
     * @param token    token
     * @param data     语音文本
     */
    public static Command sendVoiceControl(String familyId, String uid, String token, String data) {
        // Command 238. The text is nested as {voice: {text}} beside familyId, userId and token.
        try {
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("text", data);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("familyId", familyId);
            jsonObject.put("userId", uid);
            jsonObject.put("token", token);
            jsonObject.put("voice", jsonObject2);
            return buildCommand(appContext, jsonObject, 238, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 更新门锁用户绑定数据
     *
     * @param seg    门锁用户绑定数据
     * @param serial 用户更新时间，大于0时才上传
     */
    public static Command updateDoorUserBind(Context context, DoorUserBind seg, long serial) {
        // Command 242. delFlag and updateTimeSec are stripped from the serialised bind. Routing is
        // forced to the server unless ProductManager.isV0ById is true for the bind's uid, in which
        // case config stays null and buildCommand decides.
        Command command = null;
        try {
            String json = JsonParser2.getInstance().toJson2(seg);
            JSONObject jsonObject = new JSONObject(json);
            jsonObject.remove("delFlag");
            jsonObject.remove("updateTimeSec");
            if (serial > 0) {
                jsonObject.put("userUpdateTime", serial);
            }
            jsonObject.put("familyId", FamilyHelper.getCurrentFamilyId());
            RequestConfig requestConfig = null;
            boolean v0OrUc1 = ProductManager.getInstance().isV0ById(seg.getUid());
            if (!v0OrUc1) {
                requestConfig = RequestConfig.getOnlyRemoteConfig();
            }
            command = buildCommand(context, jsonObject, 242, defaultSerial, requestConfig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 从设备列表中取出并移除deviceType为-2的设备
     */
    private static List<Device> extractSpecialDevices(ArrayList<Device> allDevices) {
        // 特殊设备列表
        List<Device> specialDevices = new ArrayList<Device>();
        // Removal goes through the iterator, so the caller's list shrinks in place while it is
        // walked, without a ConcurrentModificationException. The returned list keeps the -2
        // devices in their original order, and a null or empty input returns an empty list.
        if (CollectionUtil.isNotEmptyCollection(allDevices)) {
            Iterator<Device> iter = allDevices.iterator();
            while (iter.hasNext()) {
                Device device = iter.next();
                boolean isSpecialDevice1 = device.getDeviceType() == -2;
                if (isSpecialDevice1) {
                    specialDevices.add(device);
                    iter.remove();
                }
            }
        }
        return specialDevices;
    }


    /**
     * 倒计时发送
     *
     * @param uid         设备uid
     * @param deviceId    设备id
     * @param userName    用户名
     * @param countdownId 倒计时唯一ID
     * @param order       动作
     * @param value1      动作参数1
     * @param value2      动作参数2
     * @param value3      动作参数3
     * @param value4      动作参数4
     * @param time        倒计时时间
     * @param name        倒计时名称
     * @param freq        频率
     * @param pluseNum    脉冲触发数量
     * @param pluseData   脉冲数据
     * @param themeId     主题id
     */
    public static Command sendCountdownTask(Context context, String uid, String deviceId, String userName, String countdownId, String order, int value1, int value2, int value3, int value4, int time, String name, int freq, int pluseNum, String pluseData, String themeId) {
        // Command 110. cancelCountdown (111) and setCountdownPause (112) address the same
        // countdownId. updateDeviceCommand sends these fields without countdownId as command 109.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("userName", userName);
            jsonObject.put("countdownId", countdownId);
            jsonObject.put("name", name);
            jsonObject.put("order", order);
            jsonObject.put("value1", value1);
            jsonObject.put("value2", value2);
            jsonObject.put("value3", value3);
            jsonObject.put("value4", value4);
            jsonObject.put("time", time);
            jsonObject.put("freq", freq);
            jsonObject.put("pluseNum", pluseNum);
            jsonObject.put("pluseData", pluseData);
            jsonObject.put("themeId", themeId);
            command = buildCommand(context, jsonObject, 110, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * 获取用户的设备状态
     *
     * @param uid      用户id
     * @param deviceId 设备id
     */
    public static Command queryDeviceStatus(Context context, String uid, String deviceId) {
        // Command 128 with uid and deviceId.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("deviceId", deviceId);
            command = buildCommand(context, jsonObject, 128, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * Command 243. Unlike updateDoorUserBind, only delFlag is stripped, and no remote-only config
     * is forced. userUpdateTime is added when positive.
     */
    public static Command uploadDoorUserBind(Context context, DoorUserBind userBind, long userUpdateTime) {
        Command command = null;
        try {
            String json = JsonParser2.getInstance().toJson2(userBind);
            JSONObject jsonObject = new JSONObject(json);
            jsonObject.remove("delFlag");
            if (userUpdateTime > 0) {
                jsonObject.put("userUpdateTime", userUpdateTime);
            }
            jsonObject.put("familyId", FamilyHelper.getCurrentFamilyId());
            command = buildCommand(context, jsonObject, 243, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 上連房間互聯開關狀態
     *
     * @param roomId 房间id
     */
    public static Command updateRoomNetwork(Context context, String uid, String familyId, String roomId, boolean onLine) {
        // Command 215. netSwitch is 1 for online and 0 otherwise. The language and the current
        // zone and daylight-saving offsets in seconds are read at call time.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("familyId", familyId);
            jsonObject.put("roomId", roomId);
            jsonObject.put("roomId", roomId);
            jsonObject.put("netSwitch", onLine ? 1 : 0);
            jsonObject.put("language", CommonUtil2.getLanguageName(context));
            jsonObject.put("zoneOffset", DateTimeUtil.getZoneOffsetSeconds());
            jsonObject.put("dstOffset", DateTimeUtil.getDstOffsetSeconds());
            command = buildCommand(context,jsonObject, 215, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * 更新设备所在的房间
     *
     * @param uid            用户id(设备id)
     * @param userName       用户账号名
     * @param deviceId       设备id
     * @param deviceName     设备名字
     * @param deviceType     设备类型，-1时不上传
     * @param roomId         所在房间id
     * @param irDeviceId     红外设备id
     * @param extAddr        设备扩展地址
     * @param isPreSetDevice 是否是预设设备，小于0时不上传
     * @param isOnlyToServer 是否只发送到服务器
     */
    public static Command updateDeviceRoom(Context context, String uid, String userName, String deviceId, String deviceName, int deviceType, String roomId, String irDeviceId, String extAddr, int isPreSetDevice, boolean isOnlyToServer) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            if (!StringUtil2.isEmpty(deviceName)) {
                jsonObject.put("deviceName", deviceName);
            }
            if (!StringUtil2.isEmpty(deviceId)) {
                jsonObject.put("deviceId", deviceId);
                // The local device row decides the extra flags. Devices matching the first three
                // product checks get isChangeAllRoom, those matching the listed models get
                // modifySelfSubRoom, and a device matching none gets neither. The row is read only
                // when deviceId is non-empty.
                Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
                boolean isRepeaterSubDevice = ProductManager.isType505Sub434(device) || ProductManager.isType503Sub435(device) || ProductManager.isType1068(device);
                if (isRepeaterSubDevice) {
                    jsonObject.put("isChangeAllRoom", true);
                } else {
                    if (ProductManager.getInstance().isMixPad7ALDevice(device) || (ProductManager.getInstance().isModelH2(device)
                            || ProductManager.getInstance().isType581Sub1088(device)
                            || ProductManager.getInstance().isQ2ById(deviceId)
                            || ProductManager.getInstance().isU2Model(device)
                            || ProductManager.getInstance().isType581Sub1361(device)
                            || ProductManager.getInstance().isX1Model(device)
                            || ProductManager.getInstance().isModelK2Device(device)
                            || ProductManager.getInstance().isK3Device(device)
                            || ProductManager.getInstance().isI3Device(device))) {
                        jsonObject.put("modifySelfSubRoom", true);
                    }
                }
            }
            if (!StringUtil2.isEmpty(extAddr)) {
                jsonObject.put("extAddr", extAddr);
            }
            if (deviceType != -1) {
                jsonObject.put("deviceType", deviceType);
            }
            if (roomId != null) {
                jsonObject.put("roomId", roomId);
                // isChangeAllRoom is also set whenever roomId is non-null and isSub456ByIdAlias
                // matches the deviceId. roomId is checked for null only, so an empty roomId is
                // still sent.
                if (ProductManager.isSub456ByIdAlias(deviceId)) {
                    jsonObject.put("isChangeAllRoom", true);
                }
            }
            if (!StringUtil2.isEmpty(irDeviceId)) {
                jsonObject.put("irDeviceId", irDeviceId);
            }
            if (isPreSetDevice >= 0) {
                jsonObject.put("isPreset", isPreSetDevice);
            }
            // Command 73 by default, and 14 only when isV0ById holds for the uid and the request
            // is not server-only. Example: such a uid with isOnlyToServer false sends 14; the same
            // uid with true sends 73 plus isOnlyToServer true.
            int cmdType = 73;
            if (ProductManager.getInstance().isV0ById(uid)) {
                if (!isOnlyToServer) {
                    cmdType = 14;
                }
            }
            if (isOnlyToServer) {
                jsonObject.put("isOnlyToServer", isOnlyToServer);
            }
            command = buildCommand(context, jsonObject, cmdType, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * 发送登录后带token的用户名到服务器
     */
    public static Command sendUserToken(String username, String token) {
        // Command 265. netSwitch is fixed at 1, and the body has no uid, so it goes to the server.
        Command command = null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("userId", username);
            jsonObject.put("token", token);
            jsonObject.put("netSwitch", 1);
            command = buildCommand(appContext, jsonObject, 265, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 设备用户关系更新
     * @param context     上下文参数
     * @param bind 用户设备关系
     * @return Command
     */
    public static Command updateDoorUser(Context context, DoorUserBind bind, Map<String, Object> otherMap, long lastUpdateTime) {
        // Command 244. otherMap entries are copied after the bind fields, so a map key such as uid
        // overrides the bind's value. Null map values are sent as empty strings, so their keys
        // survive where a plain null would remove them.
        Command command;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            if (bind != null) {
                jsonObject.put("extAddr", bind.getExtAddr());
                jsonObject.put("authorizedId", bind.getAuthorizedId());
                jsonObject.put("uid", bind.getUid());
            }
            if (!CollectionUtils.isEmptyMap(otherMap)) {
                for (Map.Entry<String, Object> entry : otherMap.entrySet()) {
                    jsonObject.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            if (lastUpdateTime > 0) jsonObject.put("userUpdateTime", lastUpdateTime);
            jsonObject.put("familyId", FamilyHelper.getCurrentFamilyId());
            command = buildCommand(context, jsonObject, 244, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return command;
    }


    /**
     * 查询用户信息
     *
     * @return Command
     */
    public static Command queryUserProfile(Context context, String username) {
        // Command 142. username is sent under uid, so that value also drives routing.
        Command command;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("uid", username);
            command = buildCommand(context, jsonObject, 142, defaultSerial, null);
            return command;
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * 修改家庭名称
     *
     * @return Command
     */
    public static Command updateFamilyName(String userId, String familyId, String familyName) {
        // Command 174 renaming the family, on appContext.
        Command command = null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("familyId", familyId);
            jsonObject.put("familyName", familyName);
            command = buildCommand(appContext, jsonObject, 174, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * 删除家庭成员
     *
     * @param userId   用户id
     * @param familyId 家庭id
     * @param uid      uid
     * @return Command
     */
    public static Command deleteFamilyUser(String userId, String familyId, String uid) {
        // Command 259, as in requestUserFamilyDelete, with a uid added to the body.
        Command command = null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("familyId", familyId);
            jsonObject.put("uid", uid);
            command = buildCommand(appContext, jsonObject, 259, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * 上传蓝牙锁授权开锁信息
     *
     * @param auth 需要上传的内容
     * @return Command
     */
    public static Command uploadBleLockAuth(Context context, BleLockAuthUnLock auth) {
        // Command 246. The serialised auth loses its userId when one is present. authorizeLock
        // sends the same command and also sets authorizedId.
        Command command = null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(JsonParser2.getInstance().toJson2(auth));
            if (!jsonObject.isNull("userId")) {
                jsonObject.remove("userId");
            }
            command = buildCommand(context, jsonObject, 246, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 查询家庭信息
     *
     * @return Command
     */
    public static Command queryFamily(Context context, String familyId) {
        // Command 208 with familyId only.
        Command command;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("familyId", familyId);
            command = buildCommand(context, jsonObject, 208, defaultSerial, null);
            return command;
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * @param context
     * @param userName  用户名
     * @param floorId   楼层id
     * @param floorName 楼层名称
     * @return 设置楼层信息Command2
     */
    public static Command setFloorInfo(Context context, String userName, String floorId, String floorName) {
        // Command 9 with userName, floorId and floorName.
        Command command;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("floorId", floorId);
            jsonObject.put("floorName", floorName);
            command = buildCommand(context, jsonObject, 9, defaultSerial, null);
            return command;
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }


    /**
     * 按条件列表查询数据
     *
     * @param context 上下文
     * @return Command
     */
    public static Command queryConditions(Context context, String familyId, String userId, JSONArray jsonArray, int readCount) {
        // Command 250, server only. The caller's condition array is embedded as is.
        Command command;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("familyId", familyId);
            jsonObject.put("userId", userId);
            jsonObject.put("conditionList", jsonArray);
            jsonObject.put("readCount", readCount);
            command = buildCommand(context, jsonObject, 250, defaultSerial, RequestConfig.getOnlyRemoteConfig());
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            command = null;
        }
        return command;
    }

    /**
     * 发送设备用户
     *
     * @param context 上下文参数
     * @param device  设备
     * @param permit  作为userId发送的值
     * @return Command
     */
    public static Command sendDeviceUser(Context context, Device device, int permit) {
        // Command 247. The device must not be null, since its uid and deviceId are read directly.
        // permit goes out as userId.
        Command command = null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("uid", device.getUid());
            jsonObject.put("deviceId", device.getDeviceId());
            jsonObject.put("userId", permit);
            command = buildCommand(context, jsonObject,
                    247, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 以指定命令发送json数据
     *
     * @return Command
     */
    public static Command sendCommand(int cmd, JSONObject jsonObject) {
        // Packs a caller-built body under any command number, with appContext and a fresh serial.
        // The caller's object is modified in place by buildCommand's stamping. A null body returns
        // a Command without bytes.
        Command command = null;
        try {
            command = buildCommand(appContext, jsonObject, cmd, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 创建用户
     *
     * @param context
     * @param uid
     * @param homeName
     * @param countryCode
     * @return
     */
    public static Command createUser(Context context, String uid, String userName,
                                      String homeName, String countryCode, String country) {
        // Delegates with isOnlyToServer false, so the created body never carries that flag.
        return createUserWithCountry(context, uid, userName, homeName, countryCode, country, false);
    }

    /**
     * 查询设备数据
     *
     * @param context
     * @param uid
     * @param deviceId
     * @param dataType
     * @return
     */
    public static Command queryDeviceData(Context context, String uid, String familyId, String deviceId, int dataType) {
        // Command 163, server only, with dataType selecting what is returned.
        Command command;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("familyId", familyId);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("dataType", dataType);
            command = buildCommand(context, jsonObject, 163, defaultSerial, RequestConfig.getOnlyRemoteConfig());
            return command;
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }

    }

    /**
     * 查询指定 uid 网关下绑定的用户
     *
     * @param context
     * @param uid
     * @return
     */
    public static Command queryUser(Context context, String uid) {
        // Command 248 listing the users bound under the given uid.
        Command command = null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            command = buildCommand(context, jsonObject, 248, defaultSerial, null);
            return command;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 构建与服务器通信的Socket数据。
     *
     * @param context
     * @param jsonObject  jsonObject
     * @param cmd         命令
     * @param serialParam 序列号
     * @param config      请求配置
     * @return Command
     * @throws JSONException
     */

    public static Command buildCommand(Context context, JSONObject jsonObject, int cmd, long serialParam, RequestConfig config) throws JSONException {
        // Builds the packet in four stages: pick the serial, choose the LAN or server route and
        // its session id, stamp the shared fields, then encrypt and prepend the 42-byte header.
        // Only a JSONException from the stamping puts escapes; a failure in the key lookup or
        // encryption is logged and ends the build with a Command that has no bytes.
        Command command = new Command();
        long serial;
        // Example: passing -1 gives a generated serial, while passing 123456 keeps 123456. The
        // reply builders rely on this to echo a peer's serial.
        if (serialParam == defaultSerial) {
            serial = AppUtils.generateSerial();
        } else {
            serial = serialParam;
        }
        command.setSerial(serial);
        command.setJsonObject(jsonObject);
        command.setCmd(cmd);
        // A null payload yields a Command carrying only serial and cmd, with no uid, config or
        // bytes.
        if (jsonObject == null) {
            MyLogger.commLog().e("jsonObject is empty.");
            return command;
        }

        String sessionId = null;
        String uid = null;
        final int mode;
        boolean createdConfig;
        boolean local = false;
        int socketMode = 1;
        // uid is read from the body, not passed in. It selects the route and is also stored on the
        // Command.
        if (jsonObject.has("uid")) {
            uid = jsonObject.getString("uid");
        }
        // With no config, DeviceCheckUtils derives the mode from the command and the body, and a
        // fresh config of type 0 is made. createdConfig marks it as built here, which later hands
        // the decision to the socket-mode cache. A caller's config supplies the mode through its
        // state.
        if (config == null) {
            mode = DeviceCheckUtils.getDeviceMode(cmd, jsonObject);
            config = new RequestConfig();
            config.state = mode;
            config.type = 0;
            createdConfig = true;
        } else {
            mode = config.state;
            createdConfig = false;
        }
        // Commands that AppUtils.isDefaultCode accepts, and command 0, skip route selection and
        // keep a null session id. Default-code commands also skip the session key lookup further
        // down.
        boolean defaultCode = AppUtils.isDefaultCode(cmd);
        if (!defaultCode && cmd != 0) {
            // Without a uid none of these branches runs and local stays false, so a body with no
            // uid is always packed for the server.
            if (!StringUtil2.isEmpty(uid)) {
                // Mode 1 forces the LAN route and mode 2 forces the server. Any other mode falls
                // through to the checks below.
                if (mode == 1) {
                    local = true;
                    socketMode = 0;
                } else if (mode != 2) {
                    // A caller's config with another mode keeps the target it already carries:
                    // target 0 means LAN, any other value means server.
                    if (!createdConfig) {
                        // 调用方给定的配置：目标为0时走本地
                        local = config.target == 0;
                        socketMode = 1;
                    } else {
                        // For a config built here, the cached socket mode for this uid decides. On
                        // a network type other than 2, a cached mode 0 still needs a logged-in
                        // session and a connected socket for this uid before the LAN is used;
                        // otherwise the server is tried first.
                        socketMode = SocketModeCache.getSocketMode(context, uid);
                        if (NetworkUtil.getNetworkType(context) != 2) {
                            if (socketMode == 0) {
                                if (LoginSessionManager.isUserLoggedIn(context, uid)
                                        && SocketConnectionManager.getInstance().isUidConnected(uid)) {
                                    MyLogger.kLog().i("Hub" + uid + " is logined at local mode.");
                                    local = true;
                                } else {
                                    MyLogger.kLog().d("Hub" + uid + " is not logined or socket is disconned,try server first.");
                                    local = false;
                                }
                            } else {
                                MyLogger.kLog().d("Try server first.");
                                local = false;
                            }
                        } else {
                            // On network type 2 the LAN is never used. A cached mode 0 is
                            // rewritten to 1 in SocketModeCache, so later builds for this uid also
                            // start from the server route.
                            if (socketMode == 0) {
                                SocketModeCache.setSocketMode(context, uid, 1);
                            }
                            socketMode = 1;
                            local = false;
                        }
                    }
                }
            }
            // The session id follows the route: the hub's gateway session for LAN, the account's
            // server session otherwise. It then selects the encryption key and fills header bytes
            // 10 to 41.
            if (local) {
                sessionId = SessionPrefs.getGatewaySessionId(context, uid);
            } else {
                sessionId = SessionPrefs.getServerSessionId(context);
            }
        }

        command.setUid(uid);
        command.setSerial(serial);
        // These stamps are written into the caller's object. A body passed in from outside, as in
        // sendCommand, resendCommand or uploadFamilyInfo with familyInfo, comes back holding cmd,
        // serial, clientType, uniSerial and serverRecord.
        jsonObject.put(CMD, cmd);
        jsonObject.put(SERIAL, serial);
        jsonObject.put("clientType", 1);
        // uniSerial is the wall-clock time in milliseconds at build time, also kept as the
        // Command's timestamp. Two builds of the same body therefore differ here even under the
        // same serial.
        long uniSerial = System.currentTimeMillis();
        command.setTimeStamp(uniSerial);
        jsonObject.put("uniSerial", uniSerial);
        jsonObject.put("serverRecord", false);
        // The fixed version string is sent unless AppUtils.isZhiJiaBuild is true and a version
        // name can be read, in which case the app's own version name replaces it.
        String bigVersion = "4.2.0.300";
        if (AppUtils.isZhiJiaBuild()) {
            String versionName = AppUtils.getVersionName(context);
            if (!TextUtils.isEmpty(versionName)) {
                bigVersion = versionName;
            }
        }
        jsonObject.put(VER, bigVersion);
        jsonObject.put("debugInfo", CommonUtil2.getAppVersionTag(context));//调试信息
        // For commands that DeviceCheckUtils.isExcludedDeviceType accepts, the stored update time
        // for the current family's server key is added, replacing any lastUpdateTime the builder
        // had put in.
        if (DeviceCheckUtils.isExcludedDeviceType(cmd)) {
            //补充上次更新时间
            jsonObject.put("lastUpdateTime", UpdateTimePreferences.getLatestUpdateTime(context, LoadTarget.getServerUpdateTimeKey(FamilyHelper.getCurrentFamilyId())));
        }
        //本地请求目标为0，服务器请求目标为1
        config.target = local ? 0 : 1;
        // When the caller passed a config, this is that same object, now with its target set. The
        // Command hands it back through getRequestConfig, which is how requestLogout reaches it.
        command.setRequestConfig(config);
        command.setLocal(local);
        String jsonString = jsonObject.toString();

        // UTF-8 is a charset every Java platform must support, so the catch only logs. The empty
        // array is just the starting value.
        byte[] jsonBytes = new byte[0];
        try {
            jsonBytes = jsonString.getBytes("UTF-8");//获取普通json数据转换成byte数组
        } catch (UnsupportedEncodingException e) {
            MyLogger.commLog().e(e);
        }
        try {
            String dataKey = null;
            // Default-code commands use no session key. Encryption is told so through its third
            // argument, and the header is tagged "pk" instead of "dk".
            if (!defaultCode) {
                dataKey = SessionKeyStore.getKeyBySessionId(context, sessionId);
            }

            //加密获得新的byte数组
            command.setCmd(cmd);
            // Without a data key the command is returned with serial, cmd, uid and config set but
            // no bytes. Callers must treat a missing byte array as a failed build, not only a null
            // Command.
            if (!defaultCode && StringUtil2.isEmpty(dataKey)) {
                MyLogger.commLog().e("Can't obtain dk.uid:" + uid + ",socketMode:" + socketMode
                        + ",cmd:" + cmd + ",isLocal:" + local + ",sessionId:" +
                        sessionId + ",context:" + context + ",command:" + command);
                return command;
            }
            // AesHelper2 receives the raw UTF-8 body, the key string and the default-code flag.
            // Its output replaces jsonBytes, so the CRC and the length below describe the
            // encrypted bytes, not the JSON text.
            jsonBytes = AesHelper2.encrypt(jsonBytes, dataKey, defaultCode);
            if (jsonBytes == null) {
                MyLogger.commLog().e("JsonBytes is empty after encrypt.");
                return command;
            }
        } catch (Exception e) {
            // Any exception from the key lookup or the encryption is logged and returns the partly
            // filled Command instead of propagating.
            MyLogger.commLog().e(e);
            return command;
        }
        //42字节包头 + 加密后的jsonBytes
        String crc32hex = AppUtils.getCrc32Hex(jsonBytes);
        // Example: a 150-byte encrypted body gives packetLength 192. The header fills bytes 0 to
        // 41 and the body bytes 42 to 191, and the header's length field carries the full 192.
        int packetLength = jsonBytes.length + 42;
        // The total length goes into buildPacketHead's first parameter and the two-letter key tag
        // into its second.
        byte[] headBytes = buildPacketHead(packetLength, defaultCode ? "pk" : "dk", crc32hex, sessionId);
        byte[] resultBytes = new byte[packetLength];
        System.arraycopy(headBytes, 0, resultBytes, 0, 42);
        System.arraycopy(jsonBytes, 0, resultBytes, 42, jsonBytes.length);

        // Bytes and CRC are set only on this path, so having both tells a complete build. setCmd
        // is repeated with the same value.
        command.setBytes(resultBytes);
        command.setCmd(cmd);
        command.setCrc(crc32hex);
        return command;
    }

    /**
     * 可以指定国家
     *
     * @param country        国家名，非必填项
     * @param isOnlyToServer 是否仅同步到服务器
     * @return
     */
    public static Command createUserWithCountry(Context context, String uid, String userName,
                                                 String homeName, String countryCallingCode, String country, boolean isOnlyToServer) {
        // Command 11. Empty homeName, country and countryCallingCode are left out; the code goes
        // out as countryCode. isOnlyToServer is sent only when true.
        Command command = null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            if (!StringUtil2.isEmpty(homeName)) {
                jsonObject.put("homeName", homeName);
            }
            if (!TextUtils.isEmpty(country)) {
                jsonObject.put("country", country);
            }
            if (!TextUtils.isEmpty(countryCallingCode)) {
                jsonObject.put("countryCode", countryCallingCode);
            }
            if (isOnlyToServer) {
                jsonObject.put("isOnlyToServer", isOnlyToServer);
            }
            command = buildCommand(context, jsonObject, 11, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * 查询用户帐号涉及到的用户列表
     *
     * @param context 上下文参数
     * @param uid     uid
     * @return Command
     */
    public static Command queryUserList(Context context, String uid) {
        // Command 198. A null uid leaves the key out, and the request then goes to the server.
        Command command = null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            if (uid != null)
                jsonObject.put("uid", uid);
            command = buildCommand(context, jsonObject, 198, defaultSerial, null);
            return command;
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            command = null;
        }
        return command;
    }

    /**
     * 设置倒计时暂停或者不暂停
     *
     * @param context
     * @param uid
     * @param countdownId
     * @param pause
     * @return
     */
    public static Command setCountdownPause(Context context, String uid, String username,
                                             String countdownId, int pause) {
        // Command 112, pausing or resuming a countdown by its id with isPause as given.
        Command command = null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", username);
            jsonObject.put("countdownId", countdownId);
            jsonObject.put("isPause", pause);
            command = buildCommand(context, jsonObject, 112, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            command = null;
        }
        return command;
    }

    /**
     * 设置亮度延时
     *
     * @param context
     * @param uid
     * @param deviceId
     * @param brightness
     * @param delayTime
     * @return
     */
    public static Command setBrightnessDelay(Context context, String uid, String userName, String deviceId,
                                              int brightness, int delayTime) {
        // Command 150 with brightness and delayTime for one device.
        Command command = null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("brightness", brightness);
            jsonObject.put("delayTime", delayTime);
            command = buildCommand(context, jsonObject, 150, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * Rebuilds a packet from a body that already holds cmd, reading the number from it and keeping
     * the caller's serial. Route, session, uniSerial and encryption are all redone, so the new
     * packet may take another route than the first. A body without cmd throws JSONException, which
     * is logged and yields null.
     */
    public static Command resendCommand(Context context, JSONObject jsonObject, long serial) {
        try {
            return buildCommand(context, jsonObject, jsonObject.getInt(CMD), serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 学习后发送该遥控器的按键码
     *
     * @param context
     * @param uid
     * @param deviceIrId 设备的红外id
     * @param kkIrId     品牌库的红外id
     * @param keyName    对应的按键名字
     * @return
     */
    public static Command sendIrKey(Context context, String uid, String userName,
                                     String deviceIrId, String kkIrId, String keyName) {
        // Command 64. Empty IR ids are left out, and keyName is always put. sendIrKeys sends the
        // same command with an array of keys.
        Command command;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            if (!TextUtils.isEmpty(deviceIrId)) {
                jsonObject.put("deviceIrId", deviceIrId);
            }
            if (!TextUtils.isEmpty(kkIrId)) {
                jsonObject.put("kkIrId", kkIrId);
            }
            jsonObject.put("keyName", keyName);
            command = buildCommand(context, jsonObject, 64, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            command = null;
        }
        return command;
    }

    /**
     * Command 3. The caller's config, when given, sets the route instead of DeviceCheckUtils.
     */
    public static Command queryLastUpdate(Context context, String uid, String userName, long lastUpdateTime, RequestConfig config) {
        Command command;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("lastUpdateTime", lastUpdateTime);
            command = buildCommand(context, jsonObject, 3, defaultSerial, config);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            command = null;
        }
        return command;
    }

    /**
     * 设置联动暂停或者不暂停
     *
     * @return
     */
    public static Command setLinkagePause(Context context, String uid, String username, String linkageId, int isPause) {
        // Command 167 pausing or resuming a linkage with isPause as given.
        Command command;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", username);
            jsonObject.put("linkageId", linkageId);
            jsonObject.put("isPause", isPause);
            command = buildCommand(context, jsonObject, 167, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            command = null;
        }
        return command;
    }

    /**
     * Command 140 with channelCollectionId only. cancelCollectChannel forwards here.
     */
    public static Command queryChannelCollection(Context context, String channelCollectionId) {
        Command command;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("channelCollectionId", channelCollectionId);
            command = buildCommand(context, jsonObject, 140, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            command = null;
        }
        return command;
    }


    /**
     * 查询统计数据。
     *
     * @param familyId       家庭id
     * @param userName       当前帐号
     * @param readCount      前两类数据各自查询的数量
     * @param type1DataCount 第三类数据查询的数量
     * @return command
     */
    public static Command queryCountData(String familyId, String userName, int readCount, int type1DataCount) {
        Command command;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("familyId", familyId);
            jsonObject.put("userId", userName);

            JSONArray queryDatas = new JSONArray();
            // readCount above 0 adds two entries, MODE_NONE and MODE_TWO, each with readCount, and
            // type1DataCount above 0 adds MODE_ONE. Example: readCount 5 with type1DataCount 0
            // sends two entries; both at 0 send an empty queryDatas. Command 363.
            if (readCount > 0) {
                JSONObject object = new JSONObject();
                object.put("type", CommonDataModel.MODE_NONE);
                object.put("count", readCount);
                queryDatas.put(object);

                object = new JSONObject();
                object.put("type", CommonDataModel.MODE_TWO);
                object.put("count", readCount);
                queryDatas.put(object);
            }
            if (type1DataCount > 0) {
                JSONObject object1 = new JSONObject();
                object1.put("type", CommonDataModel.MODE_ONE);
                object1.put("count", type1DataCount);
                queryDatas.put(object1);
            }

            jsonObject.put("queryDatas", queryDatas);
            command = buildCommand(appContext, jsonObject, 363, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            command = null;
        }

        return command;
    }

    public static Command sendIrKeys(Context context, String uid, String userName, List<DeviceIr> deviceIrs) {
        Command command;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            // A null or empty list leaves deviceIrArray out, so the request then carries only uid
            // and userName.
            if (!CollectionUtils.isEmptyCollection(deviceIrs)) {
                JSONArray jsonArray = new JSONArray();
                for (DeviceIr deviceIr : deviceIrs) {
                    JSONObject object = new JSONObject();
                    object.put("deviceIrId", deviceIr.getDeviceIrId());
                    object.put("deviceId", deviceIr.getDeviceId());
                    object.put("keyName", deviceIr.getKeyName());
                    jsonArray.put(object);
                }
                jsonObject.put("deviceIrArray", jsonArray);
            }

            command = buildCommand(context, jsonObject, 64, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            command = null;
        }
        return command;
    }

    /**
     * Command 66 with deviceType and ssid. With no uid, the request goes to the server.
     */
    public static Command configDeviceWifi(Context context, String deviceType, String ssid) {
        Command command;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("deviceType", deviceType);
            jsonObject.put("ssid", ssid);
            command = buildCommand(context, jsonObject, 66, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            command = null;
        }
        return command;
    }

    public static Command setTimingPause(Context context, String uid, String username,
                                          int source, String timingId, int pause) {
        Command command;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", username);
            jsonObject.put("timingId", timingId);
            jsonObject.put("isPause", pause);
            int cmd = 58;
            // Sources 3, 4 and 6 pause through command 213 and every other source through 58,
            // matching the timing-type split in the save, update and delete builders.
            if (source == 4 || source == 3 || source == 6) {
                cmd = 213;
            }
            command = buildCommand(context, jsonObject, cmd, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            command = null;
        }
        return command;
    }

    /**
     * 验证邮件验证码
     *
     * @param email 邮箱地址
     * @param code  邮箱验证码
     */
    public static Command verifyEmailCode(Context context, String email, String code) {
        // Command 69 with the code and the e-mail it was sent to.
        Command command;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("code", code);
            jsonObject.put("email", email);
            command = buildCommand(context, jsonObject, 69, defaultSerial, null);
        } catch (JSONException e) {
            command = null;
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * 校验家庭加入code
     *
     * @param context
     * @param familyId
     * @param code
     * @return
     */
    public static Command checkFamilyCode(Context context, String familyId, String code) {
        // Command 148. An empty familyId or code is left out rather than sent empty.
        Command command;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            if (!StringUtil2.isEmpty(familyId)) {
                jsonObject.put("familyId", familyId);
            }
            if (!StringUtil2.isEmpty(code)) {
                jsonObject.put("code", code);
            }
            command = buildCommand(context, jsonObject, 148, defaultSerial, null);
        } catch (JSONException e) {
            command = null;
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * 修改家庭昵称
     *
     * @param familyUserId     家庭用户记录id
     * @param nicknameInFamily
     * @return
     */
    public static Command setFamilyNickname(String familyUserId, String nicknameInFamily) {
        // Command 207, on appContext, with familyUserId and the new nickname.
        Command command;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("familyUserId", familyUserId);
            jsonObject.put("nicknameInFamily", nicknameInFamily);
            command = buildCommand(appContext, jsonObject, 207, defaultSerial, null);
        } catch (JSONException e) {
            command = null;
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * 查询表的序列号区间内的数据。
     *
     * @param context
     * @param familyId    家庭id
     * @param year        未使用
     * @param type        数据类型
     * @param name        表名
     * @param month       未使用
     * @param maxSequence 最大序列号
     * @param minSequence 最小序列号
     * @param readCount   查询条数
     * @return
     */
    public static Command queryTableSequence(Context context, String familyId, String year, String type,
                                              String name, String month, long maxSequence, long minSequence, int readCount) {
        // Command 172, server only. userId comes from UserAccountPreferences instead of an
        // argument. type is converted with ConvertUtils.toInteger only when non-empty, and left
        // out otherwise.
        Command command;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("userId", UserAccountPreferences.getUserId(context));
            jsonObject.put("familyId", familyId);//家庭ID
            if (!TextUtils.isEmpty(type)) {
                jsonObject.put("type", ConvertUtils.toInteger(type).intValue());
            }
            jsonObject.put("tableName", name);
            jsonObject.put("maxSequence", maxSequence);
            jsonObject.put("minSequence", minSequence);
            jsonObject.put("readCount", readCount);
            command = buildCommand(context, jsonObject, 172, defaultSerial, RequestConfig.getOnlyRemoteConfig());
        } catch (JSONException e) {
            command = null;
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * Command 136. requestPauseState forwards here, and updateTimingGroupType sends the same
     * command with a type added.
     */
    public static Command timingGroupPause(Context context, String timingGroupId, int isPause) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("timingGroupId", timingGroupId);
            jsonObject.put("isPause", isPause);
            return buildCommand(context, jsonObject, 136, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * Command 50. The userName argument is sent under phone.
     */
    public static Command verifySmsCode(Context context, String userName, String smsCode, String areaCode) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", smsCode);
            jsonObject.put("phone", userName);
            jsonObject.put("areaCode", areaCode);
            return buildCommand(context, jsonObject, 50, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * Builds the dcmd object {server: "key", name: "unbind", arg: {keyNo}}; only the key number
     * says what to unbind.
     */
    public static JSONObject unbindPayload(RemoteBind remoteBind) throws JSONException {
        JSONObject targetJson = new JSONObject();
        targetJson.put("server", "key");
        targetJson.put("name", "unbind");

        JSONObject argJson = new JSONObject();
        argJson.put("keyNo", remoteBind.getKeyNo());
        targetJson.put("arg", argJson);
        return targetJson;
    }

    /**
     * The remote bind as the server keeps it (remoteBindId, deviceId of the panel, keyNo, keyAction,
     * bindedDeviceId, order, value1..4, ...), in the field names its bind rows are read back with
     * (JsonParser2 over RemoteBind). JSONException propagates to the caller.
     */
    public static JSONObject bindToJson(RemoteBind remoteBind) throws JSONException {
        return new JSONObject(JsonParser2.getInstance().toJson2(remoteBind));
    }

    public static JSONObject bindPayload(RemoteBind remoteBind) throws JSONException {
        MyLogger.hzqLog().d("SelectBindTypeActivity3, pluseData: " + remoteBind.getPluseData());
        JSONObject targetJson = new JSONObject();
        targetJson.put("server", "key");
        targetJson.put("name", "bind");

        JSONObject argJson = new JSONObject();
        argJson.put("type", remoteBind.getBindTypeDesc());
        argJson.put("keyNo", remoteBind.getKeyNo());
        // When isDeviceIdTarget is false for the panel, the target is named by targetId. The
        // target's uid is added if the device is found locally and is not a Wi-Fi device, and
        // value starts as an empty placeholder. Otherwise the bound id goes out as deviceId.
        if (!ProductManager.getInstance().isDeviceIdTarget(remoteBind.getDeviceId())) {
            String bindedDeviceId = remoteBind.getBindedDeviceId();
            argJson.put("targetId", bindedDeviceId);
            Device device = DeviceDao.getInstance().getDevice(bindedDeviceId);
            if (device != null && !ProductManager.isWifiDevice(device)) {
                argJson.put("uid", device.getUid());
            }
            argJson.put("value", new JSONObject());
        } else {
            argJson.put("deviceId", remoteBind.getBindedDeviceId());
        }
        argJson.put("order", remoteBind.getCommand());
        // The value block is built unless the panel is a mix-control device that supports it and
        // the command is one of the three "mixctrl2" orders. Since && binds tighter than ||, the
        // last three tests form a single group. When skipped, value keeps its placeholder or stays
        // absent.
        if (!ProductManager.isMixControlDevice(remoteBind.getDeviceId())
                || !ProductManager.getInstance().supportsMixControl(remoteBind.getDeviceId())
                || !"mixctrl2 device".equals(remoteBind.getCommand())
                && !"mixctrl2 ventilator".equals(remoteBind.getCommand())
                && !"mixctrl2 light".equals(remoteBind.getCommand())) {
            JSONObject valueJson = new JSONObject();
            valueJson.put("value1", remoteBind.getValue1());
            valueJson.put("value2", remoteBind.getValue2());
            valueJson.put("value3", remoteBind.getValue3());
            valueJson.put("value4", remoteBind.getValue4());
            valueJson.put("actionName", remoteBind.getActionName());
            valueJson.put("keyAction", remoteBind.getKeyAction());
            valueJson.put("delayTime", remoteBind.getDelayTime());
            // pluseData is sent only for bound devices that needsPluseData accepts, or for the
            // "voice intercom" order. freq and pluseNum are sent only when positive.
            if (ProductManager.needsPluseData(DeviceDao.getInstance().getDevice(remoteBind.getBindedDeviceId()))
                    || StringUtil2.isEqual("voice intercom", remoteBind.getCommand())) {
                valueJson.put("pluseData", remoteBind.getPluseData());
            }
            if (remoteBind.getFreq() > 0) {
                valueJson.put("freq", remoteBind.getFreq());
            }
            if (remoteBind.getPluseNum() > 0) {
                valueJson.put("pluseNum", remoteBind.getPluseNum());
            }
            // This put replaces the empty placeholder value set above.
            argJson.put("value", valueJson);
        }
        targetJson.put("arg", argJson);
        return targetJson;
    }

    /**
     * Command 70 with the nickname only, sent to the server as there is no uid.
     */
    public static Command modifyNickname(Context context, String nickname) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("nickname", nickname);
            return buildCommand(context, jsonObject, 70, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * Command 103. The coordinates are sent as doubles under longitude and latitude.
     */
    public static Command updateLocation(Context context, String userName, double longitude, double latitude) {
        try {
            JSONObject body = new JSONObject();
            body.put("userName", userName);
            body.put("longitude", longitude);
            body.put("latitude", latitude);
            return buildCommand(context, body, 103, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * Command 136, as in timingGroupPause, with type added.
     */
    public static Command updateTimingGroupType(Context context, String timingGroupId, int isPause, int type) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("timingGroupId", timingGroupId);
            jsonObject.put("isPause", isPause);
            jsonObject.put("type", type);
            return buildCommand(context, jsonObject, 136, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * Command 151, forced to the server even though the body carries a uid.
     */
    public static Command setDeviceDelay(Context context, String uid, String deviceId, int delayTime) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("delayTime", delayTime);
            return buildCommand(context, jsonObject, 151, defaultSerial, RequestConfig.getOnlyRemoteConfig());
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    public static String curtainType = "curtain";

    /**
     * Returns a new object {curtain: jsonObject} keyed by curtainType, holding the caller's object
     * itself. On a JSONException an empty object comes back.
     */
    public static JSONObject wrapCurtain(JSONObject jsonObject) {

        JSONObject newJson = new JSONObject();
        try {
            newJson.put(curtainType, jsonObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return newJson;
    }


    // 42字节包头："hd" + 命令 + 2个字符 + uid + sessionId
    private static byte[] buildPacketHead(int cmd, String serial, String uid, String sessionId) {

        // Layout as written below: bytes 0-1 "hd", the value written by StringUtil2.writeInt at
        // offset 2, two characters at offsets 4-5, then from offset 6 the bytes of the hex string,
        // and the session id's UTF-8 bytes at offsets 10-41.
        byte[] buffer = new byte[42];
        char[] start = "hd".toCharArray();
        buffer[0] = (byte) start[0];
        buffer[1] = (byte) start[1];
        StringUtil2.writeInt(buffer, cmd, 2);
        // The second argument must have at least two characters, and only the first two are used.
        char[] next2Chars = serial.toCharArray();
        buffer[4] = (byte) next2Chars[0];
        buffer[5] = (byte) next2Chars[1];
        // The uid argument is the body's CRC32 in hex; its 4 bytes fill offsets 6-9, which is
        // where MessageParser reads the crc back.
        byte[] uidBytes = StringUtil2.hexToBytes(uid);
        for (int i = 6; i < 6 + uidBytes.length; i++) {
            buffer[i] = uidBytes[i - 6];
        }

        // A null session id becomes 32 spaces, so packets built without a session still carry a
        // filled session field.
        if (sessionId == null) {
            sessionId = "";
            for (int i = 0; i < 32; i++) {
                sessionId = sessionId + " ";
            }
        }

        // Only the first 10 bytes are carried into the returned buffer, and the session field is
        // then copied in. An empty session id leaves bytes 10-41 zero and logs a warning.
        byte[] buffer2 = new byte[42];
        System.arraycopy(buffer, 0, buffer2, 0, 10);

        if (!StringUtil2.isEmpty(sessionId)) {
            byte[] tmp = new byte[0];
            try {
                tmp = sessionId.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
            // Exactly 32 bytes are copied, so the session id's UTF-8 form must be at least 32
            // bytes long.
            System.arraycopy(tmp, 0, buffer2, 10, 32);
            return buffer2;
        }
        MyLogger.commLog().w("getHead()-sessionId is empty");
        return buffer2;
    }


    /**
     * Command 31 listing devices of one type under the given uid.
     */
    public static Command queryDevicesByType(Context context, String uid, String userName, int type) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("type", type);
            return buildCommand(context, jsonObject, 31, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * Command 109 with the same action fields as sendCountdownTask, minus countdownId. The
     * pluseDate argument goes out as pluseData.
     */
    public static Command updateDeviceCommand(Context context, String uid, String userName, String deviceId, String order, int value1, int value2, int value3, int value4, int time, String name, int freq, int pluseNum, String pluseDate, String themeId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("name", name);
            jsonObject.put("order", order);
            jsonObject.put("value1", value1);
            jsonObject.put("value2", value2);
            jsonObject.put("value3", value3);
            jsonObject.put("value4", value4);
            jsonObject.put("time", time);
            jsonObject.put("freq", freq);
            jsonObject.put("pluseNum", pluseNum);
            jsonObject.put("pluseData", pluseDate);
            jsonObject.put("themeId", themeId);
            return buildCommand(context, jsonObject, 109, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * @param lastUpdateTime 作为请求序列号传入
     */
    public static Command syncUpdates(Context context, String uid, long lastUpdateTime) {
        // Command 500. lastUpdateTime is used as the packet serial and is not put into the body; a
        // value of -1 would be replaced by a fresh serial.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            return buildCommand(context, jsonObject, 500, lastUpdateTime, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * Command 56, the number requestLogout also packs, carrying only userName and type.
     */
    public static Command checkUserType(Context context, String userName, int type) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("type", type);
            return buildCommand(context, jsonObject, 56, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * Command 17. roomId is sent unless deviceType is -1, and resultUid goes out as irDeviceId.
     */
    public static Command addDevice(Context context, String uid, String userName, String deviceName, int deviceType, String roomId, String resultUid, String deviceId, String company) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            if (!StringUtil2.isEmpty(deviceName)) {
                jsonObject.put("deviceName", deviceName);
            }
            jsonObject.put("deviceType", deviceType);
            if (deviceType != -1) {
                jsonObject.put("roomId", roomId);
            }
            if (!TextUtils.isEmpty(company)) {
                jsonObject.put("company", company);
            }
            jsonObject.put("irDeviceId", resultUid);

            return buildCommand(context, jsonObject, 17, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * Command 115 with the same field rules as addDevice, except that appDeviceId is not sent.
     */
    public static Command addIrDevice(Context context, String uid, String userName, String deviceName, int deviceType, String roomId, String resultUid, String deviceId, String company) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            if (!StringUtil2.isEmpty(deviceName)) {
                jsonObject.put("deviceName", deviceName);
            }
            jsonObject.put("deviceType", deviceType);
            if (deviceType != -1) {
                jsonObject.put("roomId", roomId);
            }

            if (!TextUtils.isEmpty(company)) {
                jsonObject.put("company", company);
            }
            jsonObject.put("irDeviceId", resultUid);
            return buildCommand(context, jsonObject, 115, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * add camera.
     */
    public static Command addCamera(Context context, String uid, String userName, int authorizeType, String cameraUid) {
        // Command 54. authorizeType goes out as type, and fixed user and password values are put
        // alongside cameraUid.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("type", authorizeType);
            jsonObject.put("cameraUid", cameraUid);
            jsonObject.put("user", "admin");
            jsonObject.put("password", "123456");
            return buildCommand(context, jsonObject, 54, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }


    /**
     * Command 97. getTaskId goes out as deviceId, and familyId is sent only when non-empty.
     * messagePush must not be null.
     */
    public static Command uploadMessagePush(Context context, MessagePush messagePush) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", messagePush.getUid());
            jsonObject.put("type", messagePush.getType());
            jsonObject.put("deviceId", messagePush.getTaskId());
            jsonObject.put("authorizedId", messagePush.getAuthorizedId());
            jsonObject.put("startTime", messagePush.getStartTime());
            jsonObject.put("endTime", messagePush.getEndTime());
            jsonObject.put("week", messagePush.getWeek());
            jsonObject.put("isPush", messagePush.getIsPush());
            if (!TextUtils.isEmpty(messagePush.getFamilyId())) {
                jsonObject.put("familyId", messagePush.getFamilyId());
            }
            jsonObject.put("userId", messagePush.getUserId());
            jsonObject.put("day", messagePush.getDay());
            return buildCommand(context, jsonObject, 97, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * Command 256, unlike the one-argument queryUserFamily, which sends 240.
     */
    public static Command queryUserFamily(String userId, String familyId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userId", userId);
            jsonObject.put("familyId", familyId);
            return buildCommand(appContext, jsonObject, 256, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * Command 334. LoginParam's userName field carries the access token, and md5Password carries
     * the app setup id.
     */
    public static Command loginWithAccessToken(Context context, LoginParam loginParam, RequestConfig requestConfig) {
        try {
            JSONObject json = new JSONObject();
            json.put("accessToken", loginParam.userName);
            json.put("appSetupId", loginParam.md5Password);
            return buildCommand(context, json, 334, defaultSerial, requestConfig);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }


    public static Command loginWithOneKey(final Context context, final LoginParam loginParam, RequestConfig requestConfig) {
        try {
            JSONObject json = new JSONObject();
            int cmd;
            // loginFlag 3 sends the token from userName under command 332, and flag 4 sends the
            // phone plus the token from md5Password under 335. Any other flag leaves cmd at -1
            // with no login fields, and sysVersion is still added.
            if (loginParam.loginFlag == 3) {
                json.put("oneKeyToken", loginParam.userName);
                cmd = 332; // 0x14C
            } else if (loginParam.loginFlag == 4) {
                json.put("phone", loginParam.userName);
                json.put("oneKeyToken", loginParam.md5Password);
                cmd = 335; // 0x14F
            } else {
                cmd = -1;
            }

            json.put("sysVersion", CommonUtil2.getOsVersion());
            return buildCommand(context, json, cmd, defaultSerial, requestConfig);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Command 331 with phone, areaCode and code taken from the LoginParam. loginWithSms forwards
     * here.
     */
    public static Command loginWithSmsCode(Context context, LoginParam loginParam, RequestConfig requestConfig) {
        try {
            JSONObject json = new JSONObject();
            json.put("phone", loginParam.userName);
            json.put("areaCode", loginParam.areaCode);
            json.put("code", loginParam.smsCode);
            return buildCommand(context, json, 331, defaultSerial, requestConfig);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static Command loginWithPassword(Context context, LoginParam loginParam, RequestConfig requestConfig) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", loginParam.userName);
            // A non-empty password is upper-cased before sending. An empty one is sent as given,
            // and a null one removes the key.
            if (!TextUtils.isEmpty(loginParam.md5Password)) {
                // 密码转成大写
                jsonObject.put("password", loginParam.md5Password.toUpperCase());
            } else {
                jsonObject.put("password", loginParam.md5Password);
            }

            if (!TextUtils.isEmpty(loginParam.familyId)) {
                jsonObject.put("familyId", loginParam.familyId);
            }
            jsonObject.put("type", loginParam.loginType);
            // With a hubUid the body gains a uid, so buildCommand can route the login to that hub.
            // Without one it goes to the server.
            if (!TextUtils.isEmpty(loginParam.hubUid)) {
                jsonObject.put("uid", loginParam.hubUid);
            }
            // 需要返回账户的详细错误信息
            jsonObject.put("needAccountDetailError", true);
            return buildCommand(context, jsonObject, 2, defaultSerial, requestConfig);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    public static Command registerAccount(Context context, String phone, String email, String password, String country, String state, String city, String areaCode) {
        // Returns null at once for an empty password, before any JSON is built. Null location and
        // area fields become empty strings. Command 51.
        if (TextUtils.isEmpty(password)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", phone);
            jsonObject.put("email", email);
            // 密码转成大写
            jsonObject.put("password", password.toUpperCase());
            jsonObject.put("country", country == null ? "" : country);
            jsonObject.put("state", state == null ? "" : state);
            jsonObject.put("city", city == null ? "" : city);
            jsonObject.put("areaCode", areaCode == null ? "" : areaCode);
            return buildCommand(context, jsonObject, 51, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }


    /**
     * Command 68. userName is sent under email, and the caller's config, when given, sets the
     * route.
     */
    public static Command requestEmailCode(Context context, String userName, int type, RequestConfig config) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("email", userName);
            jsonObject.put("type", type);
            return buildCommand(context, jsonObject, 68, defaultSerial, config);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * Both passwords are upper-cased, so neither may be null; only JSONException is caught.
     * Command 36, while the one-argument changePassword sends 74.
     */
    public static Command changePassword(Context context, String oldPassword, String newPassword) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("oldPassword", oldPassword.toUpperCase());
            jsonObject.put("newPassword", newPassword.toUpperCase());
            return buildCommand(context, jsonObject, 36, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * Command 258 with versionId and resetType. The caller's config decides the route when given.
     */
    public static Command resetDevice(Context context, String uid, int versionId, int resetType, RequestConfig requestConfig) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("versionId", versionId);
            jsonObject.put("resetType", resetType);
            return buildCommand(context, jsonObject, 258, defaultSerial, requestConfig);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * Command 220 with the bind's id as deleteRemoteBindId and the whole bind, through bindToJson,
     * under remoteBind. addRemoteBind forwards here.
     */
    public static Command deleteRemoteBind(Context context, String uid, String userName, RemoteBind remoteBind) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deleteRemoteBindId", remoteBind.getRemoteBindId());
            jsonObject.put("remoteBind", bindToJson(remoteBind));
            return buildCommand(context, jsonObject, 220, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * Command 220 as in deleteRemoteBind, with deviceName and roomId sent beside the bind.
     */
    public static Command deleteRemoteBindWithDevice(Context context, String uid, String userName, String deviceName, String roomId, RemoteBind remoteBind) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceName", deviceName);
            jsonObject.put("roomId", roomId);
            jsonObject.put("deleteRemoteBindId", remoteBind.getRemoteBindId());
            jsonObject.put("remoteBind", bindToJson(remoteBind));
            return buildCommand(context, jsonObject, 220, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    public static Command queryWifiDevices(Context context, String userName, String userId, String familyId, long lastUpdateTime, int pageIndex, String dataType) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("userId", userId);
            jsonObject.put("familyId", familyId);
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("dataType", dataType);
            // 早于1577808000的时间戳按0处理
            lastUpdateTime = lastUpdateTime < 1577808000L ? 0L : lastUpdateTime;
            // Example: a lastUpdateTime of 1500000000 goes out as 0, while 1600000000 is sent
            // unchanged.
            jsonObject.put("lastUpdateTime", lastUpdateTime);

            // deviceFlag is 1 when AppUtils.isMixPadDevice is true and 0 otherwise. Command 147
            // with no uid, so the request goes to the server.
            int deviceFlag = AppUtils.isMixPadDevice() ? 1 : 0;
            jsonObject.put("deviceFlag", deviceFlag);
            MyLogger.ylog().i("queryWifiDeviceData: ");

            return buildCommand(context, jsonObject, 147, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }


    /**
     * Command 360. Each bind takes the remote form from buildRemoteBindJson, and a null list sends
     * an empty remoteBindArray.
     */
    public static Command uploadRemoteBinds2(Context context, String uid, String userName, List<RemoteBind> remoteBinds) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("userName", userName);
            json.put("remoteBindArray", remoteBindsToJson(remoteBinds, true));
            return buildCommand(context, json, 360, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * Command 29. Each bind takes the form from bindPayload, and a null list sends an empty array.
     */
    public static Command uploadRemoteBindList(Context context, String uid, String userName, List<RemoteBind> remoteBinds) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("remoteBindList", remoteBindsToJson(remoteBinds, false));
            return buildCommand(context, jsonObject, 29, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }


    public static Command syncAuthorizedUser(Context context, String userId, long lastUpdateTime, String name, String extAddr,
                                              int modifiedRecord, int unique, int authorizedId, int delFlag) {
        // Command 294 with lastUpdateTime as the serial. delFlag is first set to 0 and then
        // replaced by the argument, so the argument's value is what is sent.
        try {
            JSONObject json = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("delFlag", 0);
            jsonObject.put("modifiedRecord", modifiedRecord);
            jsonObject.put("uniqueId", unique);
            jsonObject.put("authorizedId", authorizedId);
            jsonObject.put("userId", userId);
            jsonObject.put("extAddr", extAddr);
            jsonObject.put("familyId", FamilyHelper.getCurrentFamilyId());
            jsonObject.put("name", name);
            jsonObject.put("delFlag", delFlag);
            jsonArray.put(jsonObject);
            json.put("userList", jsonArray);
            return buildCommand(context, json, 294, lastUpdateTime, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }
    public static final String KEY_REMAIN_TIME = "remain_time";

    /**
     * 上报用户设备状态
     *
     * @param context
     * @param uid
     * @param serial
     * @param status
     * @return
     */
    public static com.zenlavex.homemate.bo.Command reportDeviceStatus2(Context context, String uid, long serial, int status) {
        // Command 45 reply, echoing the serial in the body and in the packet.
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            // 设备用户号
            jsonObject.put("uid", uid);
            // 指令序列号
            jsonObject.put("serial", serial);
            // 设备网络状态
            jsonObject.put("status", status);
            return buildCommand(context, jsonObject, 45, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 修改密码
     *
     * @param context
     * @param newPassword 新密码(发送时转为大写)
     * @return
     */
    public static com.zenlavex.homemate.bo.Command changePassword(Context context, String newPassword) {
        // Command 74. The new password must not be null, since it is upper-cased before sending.
        try {
            JSONObject jsonObject = new JSONObject();
            /* 登陆密码 */
            jsonObject.put("password", newPassword.toUpperCase());
            return buildCommand(context, jsonObject, 74, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 创建家庭
     *
     * @param useCurrentIdc 为0时不传入该字段, >0时传入
     */
    public static com.zenlavex.homemate.bo.Command createFamily(String userId, String name, int useCurrentIdc) {
        // Command 173. useCurrentIdc is sent only when positive; createFamilyWithLimit adds
        // useLimitNum to the same body.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("familyName", name);
            if (useCurrentIdc > 0) {
                jsonObject.put("useCurrentIdc", useCurrentIdc);
            }
            return buildCommand(appContext, jsonObject, 173, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 修改用户信息
     *
     * @param context
     * @param uid
     * @param userName
     * @param timezone 用户所在的时区
     * @param dst      夏令时标志
     * @param time
     * @return
     */
    public static com.zenlavex.homemate.bo.Command updateUserInfo(Context context, String uid, String userName,
                                            String timezone, int dst, long time) {
        // Command 47 carrying the timezone, the dst flag and the given time unchanged.
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            //用户所在的时区
            jsonObject.put("timezone", timezone);
            //夏令时标志
            jsonObject.put("dst", dst);
            //当前时间
            jsonObject.put("time", time);
            return buildCommand(context, jsonObject, 47, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    public static JSONObject buildRemoteBindJson(RemoteBind remoteBind) throws JSONException {
        JSONObject jsonObject = new JSONObject();
        //注：客户端绑定的数据统一用key.
        jsonObject.put("server", "key");
        // 客户端绑定的数据统一用bind.
        jsonObject.put("name", "bind");
        JSONObject arg = new JSONObject();
        arg.put("type", remoteBind.getBindTypeDesc());
        arg.put("keyNo", remoteBind.getKeyNo());
        String targetId = remoteBind.getBindedDeviceId();
        // J2设备不获取这个
        boolean isJ2Device = ProductManager.getInstance().isJ2Device(DeviceDao2.getInstance().findByDeviceId(remoteBind.getDeviceId()));
        if (!isJ2Device) {
            // targetId 为被绑定的设备Id
            arg.put("targetId", targetId);

            // 绑定的Id
            Device device = DeviceDao2.getInstance().findByDeviceId(targetId);
            if (device != null && !ProductManager.isControllerType(device)) {
                // 不是主控 就需要设置这个参数
                arg.put("uid", device.getUid());
            }
            arg.put("value", new JSONObject());
        } else {
            // J2，绑定的德Id为设备Id
            arg.put("deviceId", remoteBind.getBindedDeviceId());
        }

        // value becomes the parsed pluseData unless the panel is both type 518 and W2 and the
        // order is a mixctrl2 one. Example: a non-518 panel with pluseData "[1,2]" sends the array
        // [1,2]; a W2 518 panel with "mixctrl2 light" keeps the empty placeholder.
        boolean isMixed518 = ProductManager.isType518ById(remoteBind.getDeviceId()) && ProductManager.getInstance().isW2ById(remoteBind.getDeviceId());
        boolean isMixed = "mixctrl2 device".equals(remoteBind.getCommand()) || "mixctrl2 ventilator".equals(remoteBind.getCommand()) || "mixctrl2 light".equals(remoteBind.getCommand());

        // 如果不是W2的其他mixed设备并且有PulseData数据
        if ((!isMixed518 || !isMixed) && remoteBind.getPluseData() != null) {
            // 设置PulseData数据
            arg.put("value", parsePulseData(remoteBind));
        }
        // order == command
        arg.put("order", remoteBind.getCommand());
        jsonObject.put("arg", arg);
        return jsonObject;
    }

    /**
     * 修改房间
     *
     * @param context
     * @param userName
     * @param roomId
     * @param roomName
     * @param floorId
     * @param roomType
     * @return
     */
    public static com.zenlavex.homemate.bo.Command updateRoom(Context context, String userName, String roomId, String roomName, String floorId,
                                    int roomType) {
        // Command 10. Every field is put, so a null roomName or floorId removes that key instead
        // of clearing it.
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            //用户名
            jsonObject.put("userName", userName);
            // 房间ID
            jsonObject.put("roomId", roomId);
            /* 房间名称 */
            jsonObject.put("roomName", roomName);
            // 楼层ID
            jsonObject.put("floorId", floorId);
            // 房间类型
            jsonObject.put("roomType", roomType);

            return buildCommand(context, jsonObject, 10, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 加入家庭
     */
    public static com.zenlavex.homemate.bo.Command joinFamily(String userId, String familyId) {
        // Command 178, the number handleFamilyInvite also uses, with userId and familyId.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("familyId", familyId);
            return buildCommand(appContext, jsonObject, 178, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 创建限次家庭
     *
     * @param useCurrentIdc 为0时不传入该字段, >0时传入
     */
    public static com.zenlavex.homemate.bo.Command createFamilyWithLimit(String userId, String name, int useCurrentIdc, boolean isLimit) {
        // Command 173 like createFamily, with useLimitNum always sent.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("familyName", name);
            jsonObject.put("useLimitNum", isLimit);
            if (useCurrentIdc > 0) {
                jsonObject.put("useCurrentIdc", useCurrentIdc);
            }
            return buildCommand(appContext, jsonObject, 173, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 修改家电微风，阳光，烘干，照明
     *
     * @param context
     * @param uid
     * @param userName
     * @param deviceId
     * @param motorCtrl
     * @param lightingCtrl
     * @param sterilizingCtrl
     * @param heatDryingCtrl
     * @param windDryingCtrl
     * @param mainSwitchCtrl
     * @param queryState
     * @return
     */
    public static com.zenlavex.homemate.bo.Command updateApplianceControl(Context context, String uid, String userName,
                                               String deviceId,
                                               String motorCtrl, String lightingCtrl, String sterilizingCtrl,
                                               String heatDryingCtrl, String windDryingCtrl,
                                               String mainSwitchCtrl, String queryState) {
        // Command 98. Each control string is put as given, so a null one leaves its key out.
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            // uid
            jsonObject.put("uid", uid);
            // 用户名
            jsonObject.put("userName", userName);

            //设备ID
            jsonObject.put("deviceId", deviceId);

            // 微风控制
            jsonObject.put("motorCtrl", motorCtrl);

            // 照明控制
            jsonObject.put("lightingCtrl", lightingCtrl);

            // 阳光控制
            jsonObject.put("sterilizingCtrl", sterilizingCtrl);

            // 烘干控制
            jsonObject.put("heatDryingCtrl", heatDryingCtrl);

            // 晾干控制
            jsonObject.put("windDryingCtrl", windDryingCtrl);

            // 总开关
            jsonObject.put("mainSwitchCtrl", mainSwitchCtrl);

            // 查询状态
            jsonObject.put("queryState", queryState);
            return buildCommand(context, jsonObject, 98, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 解析Json数据(设置remoteBind时的pluseData)
     *
     * @param remoteBind
     * @return
     */
    private static Object parsePulseData(RemoteBind remoteBind) {
        // Empty or null input gives "". Input starting with { becomes a JSONObject, with [ a
        // JSONArray, and anything else stays a string. If parsing fails, the initial empty string
        // is returned.
        if (TextUtils.isEmpty(remoteBind.getPluseData())) {
            return "";
        }
        Object pluseData = "";
        try {
            if (remoteBind.getPluseData().startsWith("{")) {
                pluseData = new JSONObject(remoteBind.getPluseData());
            } else if (remoteBind.getPluseData().startsWith("[")) {
                pluseData = new JSONArray(remoteBind.getPluseData());
            } else {
                pluseData = remoteBind.getPluseData();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return pluseData;
    }

    /**
     * 场景绑定 保存场景执行动作列表
     *
     * @param context
     * @param sceneNo
     * @param userName
     * @param sceneBindProxy
     * @return
     */
    public static com.zenlavex.homemate.bo.Command updateSceneBinds2(Context context, String sceneNo, String userName, List<SceneBind> sceneBindProxy) {
        // Command 195. The binds pass through buildSceneBindActionsJson with its flag false.
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            // 用户名
            jsonObject.put("userName", userName);
            // 场景编号
            jsonObject.put("sceneNo", sceneNo);
            jsonObject.put("sceneBindList", LinkageJsonBuilder.buildSceneBindActionsJson(sceneBindProxy, false));

            return buildCommand(context, jsonObject, 195, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 根据报文命令返回响应状态
     *
     * @param context
     * @param serial
     * @param status
     * @return
     */
    public static com.zenlavex.homemate.bo.Command sendStatusReport(Context context, int serial, int status) {
        // Command 282 with only status, echoing the int serial as the packet serial. The body has
        // no uid, so the reply goes to the server.
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("status", status);
            return buildCommand(context, jsonObject, 282, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 修改楼层
     *
     * @param context
     * @param familyId
     * @param userName
     * @param floorName
     * @return
     */
    public static com.zenlavex.homemate.bo.Command updateFloor(Context context, String familyId, String userName,
                                   String floorName) {
        // Command 7 with familyId, userName and floorName.
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            // 家庭ID
            jsonObject.put("familyId", familyId);
            //用户名
            jsonObject.put("userName", userName);
            /* 楼层名称 */
            jsonObject.put("floorName", floorName);
            return buildCommand(context, jsonObject, 7, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 修改家电使用次数，值为-1的不传
     *
     * @param context
     * @param userName
     * @param uid
     * @param deviceId
     * @param lightingTime
     * @param sterilizingTime
     * @param heatDryingTime
     * @param windDryingTime
     * @return
     */
    public static com.zenlavex.homemate.bo.Command updateApplianceTimes(Context context, String userName, String uid, String deviceId,
                                 int lightingTime, int sterilizingTime, int heatDryingTime,
                                 int windDryingTime) {
        // Command 101. Each time of -1 is left out. Example: lightingTime 30 with the rest -1
        // sends only lightingTime.
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            // uid
            jsonObject.put("uid", uid);
            // 用户名
            jsonObject.put("userName", userName);
            //设备ID
            jsonObject.put("deviceId", deviceId);
            // 照明时间
            if (lightingTime != -1) {
                jsonObject.put("lightingTime", lightingTime);
            }
            // 阳光时间
            if (sterilizingTime != -1) {
                jsonObject.put("sterilizingTime", sterilizingTime);
            }
            // 烘干时间
            if (heatDryingTime != -1) {
                jsonObject.put("heatDryingTime", heatDryingTime);
            }
            // 晾干时间
            if (windDryingTime != -1) {
                jsonObject.put("windDryingTime", windDryingTime);
            }
            return buildCommand(context, jsonObject, 101, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * Command 264 with userId only, on appContext.
     */
    public static com.zenlavex.homemate.bo.Command queryFamilyList(String userId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            return buildCommand(appContext, jsonObject, 264, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 用户操作的上报设备状态
     *
     * @param context
     * @param uid
     * @param serial
     * @param status
     * @return
     */
    public static com.zenlavex.homemate.bo.Command reportDeviceState(Context context, String uid, long serial, int status) {
        // Command 40 reply, echoing the serial in the body and in the packet.
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            // 设备用户号
            jsonObject.put("uid", uid);
            //命令序号
            jsonObject.put("serial", serial);
            // 设备网络
            jsonObject.put("status", status);
            return buildCommand(context, jsonObject, 40, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 更新消息状态
     *
     * @param context
     * @param cmd
     * @param messageId
     * @param serial
     * @param status
     * @return
     */
    public static com.zenlavex.homemate.bo.Command updateMessageStatus(Context context, int cmd, String messageId, long serial, int status) {
        // The caller picks both the command and the serial. With no uid in the body, the message
        // status always goes to the server.
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            // serial
            jsonObject.put("serial", serial);
            // 状态
            jsonObject.put("status", status);
            // 消息id
            jsonObject.put("messageId", messageId);

            return buildCommand(context, jsonObject, cmd, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 保存常用模式(含参数的)
     *
     * @param context
     * @param userName
     * @param uid
     * @param frequentlyMode 可以为null
     * @param type
     * @return
     */
    public static com.zenlavex.homemate.bo.Command saveFrequentlyMode(Context context, String userName, String uid, FrequentlyMode frequentlyMode, int type) {
        // Command 365. A null mode sends only uid and userName, and type is added only inside the
        // non-null branch. pic is sent only when non-negative.
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            if (null != frequentlyMode) {
                // 设备号
                jsonObject.put("deviceId", frequentlyMode.getDeviceId());

                // 名称 为空时不传
                if (!StringUtil2.isEmpty(frequentlyMode.getName())) {
                    jsonObject.put("name", frequentlyMode.getName());
                }

                // 命令 为空时不传
                if (!StringUtil2.isEmpty(frequentlyMode.getCommand())) {
                    jsonObject.put("order", frequentlyMode.getCommand());
                }

                // 参数1
                jsonObject.put("value1", frequentlyMode.getValue1());

                // 参数2
                jsonObject.put("value2", frequentlyMode.getValue2());

                // 参数3
                jsonObject.put("value3", frequentlyMode.getValue3());

                // 参数4
                jsonObject.put("value4", frequentlyMode.getValue4());

                // 图片
                if (frequentlyMode.getPic() >= 0) {
                    jsonObject.put("pic", frequentlyMode.getPic());
                }
                // 设备类型
                jsonObject.put("type", type);

            }
            return buildCommand(context, jsonObject, 365, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 保存收藏数据。含频道参数
     *
     * @param context
     * @param channelCollection
     * @return
     */
    public static com.zenlavex.homemate.bo.Command saveChannelCollection(Context context, ChannelCollection channelCollection) {
        // Command 139. channelCollection must not be null, since its fields are read directly.
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("uid", channelCollection.getUid());
            jsonObject.put("deviceId", channelCollection.getDeviceId());
            jsonObject.put("channelId", channelCollection.getChannelId());
            jsonObject.put("isHd", channelCollection.getIsHd());
            jsonObject.put("countryId", channelCollection.getCountryId());
            jsonObject.put("updateTime", channelCollection.getUpdateTime());

            return buildCommand(context, jsonObject, 139, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }


    /**
     * 向服务器发送命令
     *
     * @param context
     * @param sendJson
     * @param cmd      命令
     * @param serial   请求序号
     * @param config   不为null时其type设为2
     * @return 出错时返回null
     */
    public static com.zenlavex.homemate.bo.Command sendRequestWithConfig(Context context, JSONObject sendJson,
                                         int cmd, long serial,
                                         RequestConfig config) {
        // type 2 is set on the caller's config before building, so the caller sees the change. A
        // null config leaves buildCommand to create one of type 0. Any exception, not only
        // JSONException, yields null.
        if (config != null) {
            config.type = 2;
        }
        try {
            return buildCommand(context, sendJson, cmd, serial, config);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 更新场景
     *
     * @param userName
     * @param sceneno
     * @param sceneName
     * @param pic
     * @param imgUrl
     * @param syncType
     * @param roomId
     * @return
     */
    public static com.zenlavex.homemate.bo.Command updateScene(Context context, String userName, String sceneno
            , String sceneName, int pic, String imgUrl, int syncType,
                                   String roomId) {
        // Command 192. imgUrl is always put, sceneName only when non-empty, pic unless -1, and
        // roomId only when non-empty.
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            //场景编号
            jsonObject.put("sceneNo", sceneno);
            //图片链接地址
            jsonObject.put("imgUrl", imgUrl);
            if (!StringUtil2.isEmpty(sceneName)) {
                //场景名称
                jsonObject.put("sceneName", sceneName);
            }
            //图片
            if (pic != -1) {
                jsonObject.put("pic", pic);
            }
            if (!TextUtils.isEmpty(roomId)) {
                jsonObject.put("roomId", roomId);
            }
            return buildCommand(context, jsonObject, 192, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 发送状态命令
     *
     * @param context
     * @param uid
     * @param serial
     * @param cmd
     * @param status
     * @return
     */
    public static com.zenlavex.homemate.bo.Command sendStatusCommand(Context context, String uid, long serial, int cmd, int status) {
        // Unlike sendStatus, the serial is not put into the body; it is used only as the packet
        // serial.
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            // 设备用户号
            jsonObject.put("uid", uid);
            // 设备网络状态
            jsonObject.put("status", status);
            return buildCommand(context, jsonObject, cmd, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 保存分组
     *
     * @param context
     * @param group
     * @param groupMemberList
     * @return
     */
    public static com.zenlavex.homemate.bo.Command saveGroup(Context context, DeviceGroup group, List<GroupMember> groupMemberList) {
        // Command 310. group must not be null, since its fields are read directly.
        JSONObject jsonObject;
        try {
            MyLogger.hzqLog().d("setGroup-> group: " + group);
            jsonObject = new JSONObject();
            jsonObject.put("uid", group.getUid());
            jsonObject.put("userId", group.getUserId());
            jsonObject.put("familyId", group.getFamilyId());
            //房间Id
            jsonObject.put("roomId", group.getRoomId());
            //分组类型
            jsonObject.put("groupType", group.getGroupType());
            //组名字
            jsonObject.put("groupName", group.getGroupName());
            // For group type 9 the caller's DeviceGroup is changed too: setPowerStatus(2) runs on
            // it before the value is copied into the body.
            if (group.getGroupType() == 9) {
                //该类型分组的状态固定为2
                group.setPowerStatus(2);
                jsonObject.put("powerStatus", group.getPowerStatus());
            }
            //分组的图标ID
            jsonObject.put("pic", group.getPic());
            if (groupMemberList != null && groupMemberList.size() > 0) {
                JSONArray groupMemberListJson = GroupMemberUtil.toJsonArray(groupMemberList, "add_group_member");
                jsonObject.put("groupMemberList", groupMemberListJson);
            }

            return buildCommand(context, jsonObject, 310, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 发送控制命令
     *
     * @param context
     * @param param
     * @param callback
     * @return
     */
    public static com.zenlavex.homemate.bo.Command sendControlCommand(Context context, CtrlCmdParam param, RequestConfig callback) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("uid", param.getUid());
            jsonObject.put("userName", param.getUserName());    // 用户名
            jsonObject.put("deviceId", param.getDeviceId());    // 设备号
            jsonObject.put("groupId", param.getGroupId());    // 组id
            jsonObject.put("order", param.getOrder());        // 命令

            jsonObject.put("value1", param.getValue1());    // 参数1
            jsonObject.put("value2", param.getValue2());    // 参数2
            jsonObject.put("value3", param.getValue3());    // 参数3
            jsonObject.put("value4", param.getValue4());    // 参数4

            int delayTime = param.getDelayTime();

            //是否全部设备 如果是则读延时时间
            if (param.isForAllDevice()) {
                // For whole-device control the delay comes from DeviceSettingDao for this device,
                // replacing the param's delay.
                delayTime = DeviceSettingDao.getInstance().getLevelDelayTime(param.getDeviceId());
                jsonObject.put("forWholeDevice", param.isForAllDevice());
            }

            jsonObject.put("delayTime", delayTime);            // 延时

            // 质量控制
            int qos = param.getQualityOfService();
            jsonObject.put("qualityOfService", qos);
            // 发布通知
            int defaultResponse = param.getDefaultResponse();
            jsonObject.put("defaultResponse", defaultResponse);
            // 用户回复配置报文类型
            int propertyResponse = param.getPropertyResponse();
            jsonObject.put("propertyResponse", propertyResponse);

            // Each optional object is sent only when it is non-null and names() is non-null, which
            // org.json returns only for an object with at least one key. An empty JSONObject is
            // therefore left out.
            if (param.getThemeParameter() != null && param.getThemeParameter().names() != null)
                jsonObject.put("themeParameter", param.getThemeParameter());//主题参数
            if (param.getProperties() != null && param.getProperties().names() != null)
                jsonObject.put("properties", param.getProperties());//属性
            if (param.getAction() != null && param.getAction().names() != null)
                jsonObject.put("action", param.getAction());//动作
            if (param.getDcmd() != null && param.getDcmd().names() != null)
                jsonObject.put("dcmd", param.getDcmd());//透传命令

            //开启时，HUB只走局域网发送
            if (AppUtils.isLocalOnlyEnabled() && ProductManager.isMixpadHubUid(param.getUid())) {
                callback = RequestConfig.getOnlyLocalConfig(true);
            }

            if (param.isUDP()) {
                return buildCommand(context, jsonObject, 15, defaultSerial, callback);
            } else {
                return buildCommand(context, jsonObject, 15, defaultSerial, callback);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * Wraps each id as {remoteBindId: id} in list order. size() is read first, so the list must
     * not be null.
     */
    private static JSONArray buildRemoteBindIds(List<String> remoteBindIds) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0, size = remoteBindIds.size(); i < size; i++) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("remoteBindId", remoteBindIds.get(i));
            jsonArray.put(jsonObject);
        }
        return jsonArray;
    }

    /**
     * 保存定时
     *
     * @param context
     * @param uid
     * @param userName
     * @param timing
     ***/
    public static com.zenlavex.homemate.bo.Command saveTiming(Context context, String uid, String userName, Timing timing) {
        // Unlike requestTimingUpdate, this also sends timingId and omits resourceId, typeId and
        // isHD.
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            // 设备号
            jsonObject.put("deviceId", timing.getDeviceId());
            // 定时器主键ID
            jsonObject.put("timingId", timing.getTimingId());
            // 定时器名称
            jsonObject.put("name", timing.getName());
            // 指令
            jsonObject.put("order", timing.getCommand());
            // 参数1
            jsonObject.put("value1", timing.getValue1());
            // 参数2
            jsonObject.put("value2", timing.getValue2());
            // 参数3
            jsonObject.put("value3", timing.getValue3());
            // 参数4
            jsonObject.put("value4", timing.getValue4());
            // 时
            jsonObject.put("hour", timing.getHour());
            // 分
            jsonObject.put("minute", timing.getMinute());
            // 秒
            jsonObject.put("second", timing.getSecond());
            // 星期
            jsonObject.put("week", timing.getWeek());
            // 频率
            jsonObject.put("freq", timing.getFreq());
            // 脉冲总数
            jsonObject.put("pluseNum", timing.getPluseNum());
            // 脉冲数据
            jsonObject.put("pluseData", timing.getPluseData());
            //主题Id
            jsonObject.put("themeId", timing.getThemeId());
            //定时类型
            jsonObject.put("timingType", timing.getTimingType());

            // Command 59, or 211 for timing types 3, 4 and 6. The same three types select 210, 212
            // and 213 in the update, delete and pause builders.
            int cmd = 59;

            // 定时类型为3、4、6时使用另一个命令
            if (timing.getTimingType() == 3 ||
                    timing.getTimingType() == 4 ||
                    timing.getTimingType() == 6) {
                cmd = 211;
            }

            return buildCommand(context, jsonObject, cmd, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 上报客户端信息.
     *
     * @param context
     * @param uid
     * @param cloudVersion
     * @param phoneVersion
     * @param phoneModel
     * @param phoneName
     * @param requestCallback
     * @return
     */
    public static com.zenlavex.homemate.bo.Command reportClientInfo(final Context context, String uid, String cloudVersion,
                                         String phoneVersion, String phoneModel, String phoneName, RequestConfig requestCallback) {
        // Command 0, which buildCommand exempts from route selection, so sessionId stays null and
        // the target is the server. source comes from AppUtils.getDefaultValue.
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            //软件来源
            jsonObject.put("source", AppUtils.getDefaultValue(context));
            // 用户Id
            if (!TextUtils.isEmpty(uid)) {
                jsonObject.put("uid", uid);
            }
            //软件版本
            jsonObject.put("softwareVersion", cloudVersion);
            //系统版本
            jsonObject.put("sysVersion", phoneVersion);
            //型号（设备名称）
            jsonObject.put("hardwareVersion", phoneModel);

            jsonObject.put("language", phoneName);

            // The identifier and the phone name are added only when the build is not debuggable.
            // An id whose lower-case form is the text "null" counts as missing and is not sent,
            // while a real id is sent in its original case.
            if (!CommonUtil2.isDebuggable(context)) {
                String uuid = DeviceIdUtil2.getUniqueId(context);
                if (!TextUtils.isEmpty(uuid)) {
                    // 只用小写形式做判断，上报原值
                    String lowerUuid;
                    try {
                        lowerUuid = uuid.toLowerCase();
                    } catch (Exception e) {
                        MyLogger.kLog().w(e.getMessage());
                        lowerUuid = uuid;
                    }
                    if (!StringUtil2.isEqual("null", lowerUuid)) {
                        jsonObject.put("identifier", uuid);
                    } else {
                        MyLogger.kLog().w("Phone uuid is null." + uuid);
                    }
                } else {
                    MyLogger.kLog().w("Could not get phone uuid.");
                }

                // 手机名
                jsonObject.put("phoneName", CommonUtil2.getPhoneName(context));
            }


            return buildCommand(context, jsonObject, 0, defaultSerial,
                    requestCallback);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 绑定红外
     *
     * @param context
     * @param uid
     * @param userName
     * @param deviceId
     * @param keyName
     * @param keyType
     * @param bindDeviceId
     * @param rid
     * @param fid
     * @return
     */
    public static com.zenlavex.homemate.bo.Command bindRemoteKey(Context context, String uid, String userName,
                                     String deviceId, String keyName, int keyType,
                                     String bindDeviceId, int rid, int fid) {
        // Command 63 binding a key name and type to bindDeviceId, with rid and fid sent as given.
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("keyName", keyName);
            jsonObject.put("keyType", keyType);
            jsonObject.put("bindDeviceId", bindDeviceId);
            jsonObject.put("rid", rid);
            jsonObject.put("fid", fid);
            return buildCommand(context, jsonObject, 63, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }
    public static String FIND_TYPE = "find";

    /**
     * 带脉冲参数的控制设备请求
     */
    public static Command controlDeviceWithPulse(Context context, String uid,
                                                  String userName, String deviceId, String order, int value1, int value2,
                                                  int value3, int value4, int delayTime, int qualityOfService,
                                                  int defaultResponse, int freq, int pluseNum, String pluseData) {
        // Command 15 with the pulse fields. No config is passed, so DeviceCheckUtils picks the
        // mode.
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("userName", userName);
            json.put("deviceId", deviceId);
            json.put("order", order);
            json.put("value1", value1);
            json.put("value2", value2);
            json.put("value3", value3);
            json.put("value4", value4);
            json.put("delayTime", delayTime);
            json.put("qualityOfService", qualityOfService);
            json.put("defaultResponse", defaultResponse);;
            json.put("freq", freq);
            json.put("pluseNum", pluseNum);
            json.put("pluseData", pluseData);
            return ServerRequestBuilder.buildCommand(context, json,
                    15, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 构建控制设备请求命令
     */
    public static Command controlDevice(Context context, String uid,
                                         String userName, String deviceId, int addrMode, int groupId,
                                         String order, int value1, int value2, int value3, int value4, int delayTime,
                                         int qualityOfService, int defaultResponse, boolean isWholeDevice, RequestConfig config) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("userName", userName);
            json.put("deviceId", deviceId);
            // With addrMode 1, groupId is always sent, but addrMode itself only when the order is
            // non-empty and is not "add group" or "delete group" in any case. Example: order "on"
            // sends both, "Add Group" only groupId.
            if (addrMode == 1) {
                if (!TextUtils.isEmpty(order)
                        && !(order.equalsIgnoreCase("add group") || order.equalsIgnoreCase("delete group"))) {
                    json.put("addrMode", addrMode);
                }
                json.put("groupId", groupId);
            }
            json.put("order", order);
            json.put("value1", value1);
            json.put("value2", value2);
            json.put("value3", value3);
            json.put("value4", value4);
            if (isWholeDevice) {
                // 整个设备控制时，延时取设备设置中的值
                DeviceSettingDao deviceSettingDao = DeviceSettingDao.getInstance();
                delayTime = deviceSettingDao.getLevelDelayTime(deviceId);
                json.put("forWholeDevice", isWholeDevice);

            }
            json.put("delayTime", delayTime);
            json.put("qualityOfService", qualityOfService);
            json.put("defaultResponse", defaultResponse);
            RequestConfig requestConfig = config;
            // When AppUtils.isMixPadDevice holds and ProductManager.isMixpadById matches the uid,
            // the caller's config is replaced by getOnlyLocalConfig(true).
            if (AppUtils.isMixPadDevice() && ProductManager.isMixpadById(context, uid)) {
                requestConfig = RequestConfig.getOnlyLocalConfig(true);
            }
            return ServerRequestBuilder.buildCommand(context, json,
                    15, defaultSerial, requestConfig);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 构建添加设备请求
     */
    public static Command addDevice(Context context, String uid,
                                     String userName, int appDeviceId, String deviceName, int deviceType,
                                     String roomId, String irDeviceId, String deviceId, String company,int subDeviceType) {
        // Command 115. subDeviceType is sent only for deviceType 5, and company only when
        // non-empty.
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("userName", userName);
            json.put("appDeviceId", appDeviceId);
            json.put("deviceId", deviceId);
            if (!StringUtil2.isEmpty(deviceName)) {
                json.put("deviceName", deviceName);
            }
            json.put("deviceType", deviceType);
            if (deviceType != -1) {
                json.put("roomId", roomId);
            }
            if (!TextUtils.isEmpty(company)) {
                // company为空时不上传该字段
                json.put("company", company);
            }
            json.put("irDeviceId", irDeviceId);

            if (deviceType == 5) {
                json.put("subDeviceType", subDeviceType);
            }
            return buildCommand(context, json, 115, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 构建添加设备请求（带extAddr和model）
     */
    public static Command addDeviceWithExtAddr(Context context, String uid,
                                                String userName, int appDeviceId, String deviceName, int deviceType,
                                                String roomId, String irDeviceId, String deviceId, String company, String extAddr, String model, int subDeviceType) {
        // Command 115 as in the previous addDevice, with extAddr always put and model added when
        // non-empty.
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("userName", userName);
            json.put("appDeviceId", appDeviceId);
            json.put("deviceId", deviceId);
            if (!StringUtil2.isEmpty(deviceName)) {
                json.put("deviceName", deviceName);
            }
            json.put("deviceType", deviceType);
            if (deviceType != -1) {
                json.put("roomId", roomId);
            }

            if (!TextUtils.isEmpty(company)) {
                // company为空时不上传该字段
                json.put("company", company);
            }
            json.put("irDeviceId", irDeviceId);

            json.put("extAddr", extAddr);

            if (!TextUtils.isEmpty(model)) {
                json.put("model", model);
            }

            if (deviceType == 5) {
                json.put("subDeviceType", subDeviceType);
            }
            return buildCommand(context, json, 115, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 构建设置设备布防请求
     *
     * @param destDeviceId 目标设备deviceId
     * @param delay        延迟执行时间
     */
    public static Command setSecurityArm(Context context, String uid,
                                          String userName, String destDeviceId, int isArm, int delay) {
        // Command 117. destDeviceId goes out as securityId. setSecurityArmOnline sends the same
        // command with familyId and checkOnline and without uid.
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("userName", userName);
            json.put("securityId", destDeviceId);
            json.put("isArm", isArm);
            json.put("delay", delay);
            return buildCommand(context, json, 117, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }





    /**
     * 设置设备参数
     */
    public static Command setDeviceParam(Context context, String userName,
                                          String uid, String deviceId, String paramId, int paramType,
                                          String paramValue, boolean isOnlyToServer, JSONArray deviceSettings,
                                          boolean isOnlyToDevice, int createTime) {
        // Command 185. isOnlyToServer and createTime are always sent, and isOnlyToDevice only when
        // true. An empty uid is left out, which sends the request to the server.
        try {

            //构建命令
            JSONObject json = new JSONObject();
            json.put("userName", userName);
            if (!TextUtils.isEmpty(uid)) {
                json.put("uid", uid);
            }
            json.put("deviceId", deviceId);
            json.put("paramId", paramId);
            json.put("paramType", paramType);
            json.put("paramValue", paramValue);
            json.put("isOnlyToServer", isOnlyToServer);
            json.put("createTime", createTime);

            if (isOnlyToDevice) {
                json.put("isOnlyToDevice", isOnlyToDevice);
            }

            if(deviceSettings != null){
                //deviceSettings有值时，去掉单个参数的字段
                json.put("deviceSettings", deviceSettings);

                json.remove("paramId");
                json.remove("paramType");
                json.remove("paramValue");

            }

            return buildCommand(context, json, 185, defaultSerial, null);

        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }


    /**
     * 设置设备状态
     */
    public static Command setDeviceStatus(Context context, String uid, long serial, int status) {
        // Command 37 reply, echoing the serial in the body and in the packet.
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("serial", serial);
            json.put("status", status);
            Command command;
            command = buildCommand(context, json, 37, serial, null);
            return command;

        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 添加联动的命令
     */
    public static Command addLinkage(Context context, Linkage linkage, List<LinkageCondition> linkageConditionList,
                                      List<LinkageOutput> linkageOutputList) {
        // Command 164. linkage must not be null. Condition and output lists are sent only when
        // non-empty, both tagged "add_linkage".
        try {
            JSONObject json = new JSONObject();
            json.put("uid", linkage.getUid());
            json.put("userName", linkage.getUserName());
            json.put("familyId", linkage.getFamilyId());
            json.put("linkageName", linkage.getLinkageName());
            json.put("type", linkage.getType());
            json.put("conditionRelation", linkage.getConditionRelation());
            json.put("mode", linkage.getMode());
            if (linkageConditionList != null && linkageConditionList.size() > 0) {
                JSONArray conditionArray = LinkageJsonBuilder.buildLinkageConditionsJson(linkageConditionList, "add_linkage");
                json.put("linkageConditionList", conditionArray);
            }
            if (linkageOutputList != null && linkageOutputList.size() > 0) {
                JSONArray outputArray = LinkageJsonBuilder.buildLinkageOutputsJson(linkageOutputList, "add_linkage");
                json.put("linkageOutputList", outputArray);
            }
            return buildCommand(context, json, 164, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 取消倒计时执行命令消息
     */
    public static Command cancelCountdown(Context context, String uid,
                                           String userName, String countdownId) {
        // Command 111, cancelling a countdown by its id.
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("userName", userName);
            json.put("countdownId", countdownId);
            return ServerRequestBuilder.buildCommand(context, json, 111,
                    defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }




    /**
     * 修改设备报警等级
     */
    public static Command setAlarmLevel(Context context, String userName,
                                         String uid, String deviceId, int alarmLevel, int delayTime) {
        // Command 149, forced to the server although the body carries a uid.
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("userName", userName);
            json.put("deviceId", deviceId);
            json.put("alarmLevel", alarmLevel);
            json.put("delayTime", delayTime);

            return buildCommand(context, json, 149, defaultSerial,
                    RequestConfig.getOnlyRemoteConfig());
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 修改设备静音状态
     */
    public static Command setMuteStatus(Context context, String userName,
                                         String uid, String deviceId, int muteStatus, int delayTime) {
        // Command 152, also forced to the server.
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("userName", userName);
            json.put("deviceId", deviceId);
            json.put("muteStatus", muteStatus);
            json.put("delayTime", delayTime);

            return buildCommand(context, json, 152, defaultSerial,
                    RequestConfig.getOnlyRemoteConfig());
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }



    /**
     * 查询用户身份请求
     *
     * @param isAdmin 为true时带上user_type=admin
     */
    public static Command queryUserType(Context context, String uid, long serial,
                                         boolean isAdmin) {
        // Command 502 under the caller's serial. user_type "admin" is added only when isAdmin is
        // true.
        try {
            JSONObject json = new JSONObject();
            if (isAdmin) {
                json.put("user_type", "admin");
            }
            json.put("uid", uid);
            return buildCommand(context, json, 502, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 获取用户信息请求
     */
    public static Command queryUserById(String uid, int userId) {
        // Command 503 with a generated serial. setUid repeats the body's uid on the Command.
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("userId", userId);
            Command command = buildCommand(appContext, json,
                    503,
                    AppUtils.generateSerial(), null);
            command.setUid(uid);
            return command;
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return null;
    }

    /**
     * 查询家居列表
     */
    public static Command queryFamily2(Context context, String familyId) {
        // Command 132. An empty familyId is left out, giving an empty body apart from the stamps.
        try {
            JSONObject json = new JSONObject();
            if (!StringUtil2.isEmpty(familyId)) {
                json.put("familyId", familyId);
            }
            return buildCommand(context, json, 132, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }


    /**
     * 检测电话和状态是否存在
     *
     * @param context     上下文
     * @param phone       电话
     * @param type        类型
     * @param checkStatus 查询字段，小于0时不上传
     */
    public static Command checkPhoneStatus(Context context, String phone, int type, String areaCode, RequestConfig config, int checkStatus) {
        try {
            JSONObject json = new JSONObject();
            json.put("phone", phone);
            json.put("type", type);
            json.put("areaCode", areaCode);
            // checkStatus is sent when it is 0 or more and left out when negative. Example: -1 is
            // omitted, 0 is sent. Command 49.
            if (checkStatus == 0 || checkStatus > 0) {
                json.put("checkStatus", checkStatus);
            }
            return buildCommand(context, json, 49, defaultSerial, config);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 设置用户属性
     */
    public static Command setUserItem(Context context, String uid, long serial, String value, String item, int userId) {
        // Command 504 under the caller's serial, writing value to the user's item.
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("userId", userId);
            json.put("item", item);
            json.put("value", value);
            return buildCommand(context, json, 504, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 查询家居用户列表
     */
    public static Command queryFamilyUsers(String userId,
                                            String familyId, RequestConfig requestConfig) {
        // Command 175 on appContext. The caller's config, when given, sets the route.
        try {
            JSONObject json = new JSONObject();
            json.put("userId", userId);
            json.put("familyId", familyId);
            return buildCommand(appContext, json, 175,
                    defaultSerial, requestConfig);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * Command 245. A null operation name makes put throw JSONException, since org.json rejects
     * null names, and the method then returns null.
     */
    public static Command setGeneralGate(Context context, String operation, String uid, String deviceId, String generalGate) {
        try {
            JSONObject json = new JSONObject();
            // 操作名同时作为key和value
            json.put(operation, operation);
            json.put("uid", uid);
            json.put("deviceId", deviceId);
            json.put("generalGate", generalGate);
            return buildCommand(context, json, 245, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * Command 134. Timings are packed as in requestTimingGroupSync, each given an order copied
     * from its command.
     */
    public static Command setTimingGroup(Context context, TimingGroup timingGroup, List<Timing> timingList) {
        try {
            JSONObject json = new JSONObject();
            Gson gson = new Gson();
            String groupModel = gson.toJson(timingGroup);
            String listModel = gson.toJson(timingList);
            JSONArray jsonArray = new JSONArray(listModel);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json2Object = jsonArray.getJSONObject(i);
                if (!json2Object.isNull("command")) {
                    json2Object.put("order", json2Object.getString("command"));
                }
            }
            if (groupModel != null) {
                json.put("timingGroup", new JSONObject(groupModel));
            }
            json.put("timingList", jsonArray);
            return buildCommand(context, json, 134, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * Command 134 with the timing list only and no timingGroup key.
     */
    public static Command setTimingList(Context context, List<Timing> timingList) {
        try {
            JSONObject json = new JSONObject();
            Gson gson = new Gson();
            String listModel = gson.toJson(timingList);
            JSONArray jsonArray = new JSONArray(listModel);
            JSONObject json2Object;
            for (int i = 0; i < jsonArray.length(); i++) {
                json2Object = jsonArray.getJSONObject(i);
                if (!json2Object.isNull("command")) {
                    json2Object.put("order", json2Object.getString("command"));
                }

            }
            json.put("timingList", jsonArray);
            return buildCommand(context, json, 134, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * Command 134 for a SpecialTimingGroup, with the same timing packing as setTimingGroup.
     */
    public static Command setSpecialTiming(Context context, SpecialTimingGroup timingGroup, List<Timing> timingList) {
        try {
            JSONObject json = new JSONObject();
            Gson gson = new Gson();
            String groupModel = gson.toJson(timingGroup);
            String listModel = gson.toJson(timingList);
            JSONArray jsonArray = new JSONArray(listModel);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json2Object = jsonArray.getJSONObject(i);
                if (!json2Object.isNull("command")) {
                    json2Object.put("order", json2Object.getString("command"));
                }
            }
            json.put("timingGroup", new JSONObject(groupModel));
            json.put("timingList", jsonArray);
            return buildCommand(context, json, 134, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 带uid列表的请求，只发远程
     */
    public static Command buildUidListCommand(Context context, List<String> uidList) {
        // Command 228, server only. A null or empty list sends an empty uidList.
        try {
            JSONObject json = new JSONObject();
            JSONArray uidArray = new JSONArray();
            if (CollectionUtil.isNotEmpty(uidList)) {
                for (String uid : uidList) {
                    uidArray.put(uid);
                }
            }
            json.put("uidList", uidArray);
            return buildCommand(context, json, 228, defaultSerial, RequestConfig.getOnlyRemoteConfig());
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 删除设备请求
     */
    public static Command deleteDevice(Context context, String uid,
                                        String userName, String deviceId, String extAddr, boolean isOnlyToServer) {
        // Command 18. isOnlyToServer is always sent, and deviceId and extAddr only when non-empty.
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("userName", userName);
            if (!StringUtil2.isEmpty(deviceId)) {
                json.put("deviceId", deviceId);
            }
            if (!StringUtil2.isEmpty(extAddr)) {
                json.put("extAddr", extAddr);
            }
            json.put("isOnlyToServer", isOnlyToServer);

            return buildCommand(context, json, 18, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * The list is sent as its JSON text, a string value and not a nested array. usreName goes out
     * under uid and so drives routing. Command 290, on a fresh getContext result instead of
     * appContext.
     */
    public static Command setMusicIdList(String usreName, JSONArray musicList) {
        try {
            JSONObject json = new JSONObject();
            json.put("musicIdList", musicList.toString());
            json.put("uid", usreName);
            Context context = ViHomeApplication.getContext();
            return buildCommand(context, json, 290, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 设置权限列表
     */
    public static Command setAuthorityList(String uid, String familyId, int type, List<AuthorityPermission> authList) {
        // Command 260. AuthorityJsonUtil.authorizedObjectArray serialises the permissions under
        // dataList.
        try {
            JSONObject json = new JSONObject();
            json.put("userId", uid);
            json.put("familyId", familyId);
            json.put("authorityType", type);
            json.put("dataList", AuthorityJsonUtil.authorizedObjectArray(authList));
            return buildCommand(appContext, json, 260, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 构建设置布防请求（带checkOnline）
     */
    public static Command setSecurityArmOnline(Context context, String userName, String familyId,
                                                String destDeviceId, int isArm, int delay, int online) {
        // Command 117 with familyId and checkOnline. No uid is sent, so the request goes to the
        // server.
        try {
            JSONObject json = new JSONObject();
            json.put("familyId", familyId);
            json.put("userName", userName);
            json.put("securityId", destDeviceId);
            json.put("isArm", isArm);
            json.put("delay", delay);
            json.put("checkOnline", online);
            return buildCommand(context, json, 117, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 下发设备执行的远程动作
     */
    public static Command execRemoteCommand(Context context, String uid, String userName, RemoteBind remoteBind, Boolean isElf) {
        // isElf true selects buildRemoteBindJson and false selects buildBindJson. isElf is a
        // Boolean that is unboxed here, so it must not be null.
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("userName", userName);
            json.put("deviceId", remoteBind.getDeviceId());
            json.put("order", "exec cmd");
            json.put("dcmd", isElf ? buildRemoteBindJson(remoteBind) : buildBindJson(remoteBind));
            return buildCommand(context, json, 15, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 遥控绑定列表转json数组，isNew为true时带上itemId
     */
    private static JSONArray buildRemoteBindList(List<RemoteBind> remoteBindList, boolean isNew) throws JSONException {
        // For new binds, buildRemoteBindObject leaves remoteBindId out and itemId is added here
        // instead.
        JSONArray jsonArray = new JSONArray();
        int size = remoteBindList.size();
        for (int i = 0; i < size; i++) {
            RemoteBind remoteBind = remoteBindList.get(i);
            JSONObject json = buildRemoteBindObject(remoteBind, isNew);
            if (isNew) {
                json.put("itemId", remoteBind.getItemId());
            }
            jsonArray.put(json);
        }
        return jsonArray;
    }

    /**
     * 遥控绑定动作转json（带delayTime）
     */
    private static JSONObject buildBindActionJson(RemoteBind remoteBind) throws JSONException {
        // Carries the action fields of a bind, with delayTime and themeId. The bind's device type
        // goes out as deviceIdType.
        JSONObject json = new JSONObject();
        json.put("deviceId", remoteBind.getDeviceId());
        json.put("keyNo", remoteBind.getKeyNo());
        json.put("keyAction", remoteBind.getKeyAction());
        json.put("bindedDeviceId", remoteBind.getBindedDeviceId());
        json.put("order", remoteBind.getCommand());
        json.put("value1", remoteBind.getValue1());
        json.put("value2", remoteBind.getValue2());
        json.put("value3", remoteBind.getValue3());
        json.put("value4", remoteBind.getValue4());
        json.put("deviceIdType", remoteBind.getDeviceType());
        json.put("actionName", remoteBind.getActionName());
        json.put("freq", remoteBind.getFreq());
        json.put("pluseNum", remoteBind.getPluseNum());
        json.put("pluseData", remoteBind.getPluseData());
        json.put("delayTime", remoteBind.getDelayTime());
        json.put("themeId", remoteBind.getThemeId());
        return json;
    }

    /**
     * 单个遥控绑定转json，isNew为true时不带remoteBindId
     */
    private static JSONObject buildRemoteBindObject(RemoteBind remoteBind, boolean isNew) throws JSONException {
        JSONObject json = new JSONObject();
        // An update carries remoteBindId; a new bind omits it.
        if (!isNew) {
            json.put("remoteBindId", remoteBind.getRemoteBindId());
        }
        json.put("deviceId", remoteBind.getDeviceId());
        json.put("keyNo", remoteBind.getKeyNo());
        json.put("keyAction", remoteBind.getKeyAction());
        json.put("bindedDeviceId", remoteBind.getBindedDeviceId());
        json.put("order", remoteBind.getCommand());
        json.put("value1", remoteBind.getValue1());
        json.put("value2", remoteBind.getValue2());
        json.put("value3", remoteBind.getValue3());
        json.put("value4", remoteBind.getValue4());
        json.put("deviceIdType", remoteBind.getDeviceType());
        json.put("actionName", remoteBind.getActionName());
        json.put("freq", remoteBind.getFreq());
        json.put("pluseNum", remoteBind.getPluseNum());
        json.put("pluseData", remoteBind.getPluseData());
        json.put("themeId", remoteBind.getThemeId());
        // deviceName and roomId are sent only as a pair, when both are non-empty.
        if (StringUtil2.isNotEmpty(remoteBind.getDeviceName()) && StringUtil2.isNotEmpty(remoteBind.getRoomId())) {
            json.put("deviceName", remoteBind.getDeviceName());
            json.put("roomId", remoteBind.getRoomId());
        }
        return json;
    }

    /**
     * 邀请用户
     *
     * @param context
     * @return
     */
    public static Command inviteUser(Context context, String userName, int inviteType, String userId,
                                     String uid) {
        // Command 94. inviteType 0 and empty userId or uid are left out.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            if (inviteType != 0) {
                jsonObject.put("inviteType", inviteType);
            }
            if (!TextUtils.isEmpty(userId)) {
                jsonObject.put("userId", userId);
            }
            if (!TextUtils.isEmpty(uid)) {
                jsonObject.put("uid", uid);
            }
            return buildCommand(context, jsonObject, 94, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 设置设备延时
     *
     * @param context
     * @param uid
     * @param roomId
     * @param deviceId
     * @param delayTime
     * @param enable
     * @return
     */
    public static Command setDelayEnable(Context context, String uid, String roomId, String deviceId,
                                         int delayTime, boolean enable) {
        // Command 119 with delayTime and isEnable. No config is passed, so DeviceCheckUtils picks
        // the mode, unlike the command 118 delay builder.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", roomId);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("delayTime", delayTime);
            jsonObject.put("isEnable", enable);
            return buildCommand(context, jsonObject, 119, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * 创建、更新常用情景
     *
     * @param frequentlyMode
     * @return
     */
    public static Command modifyFrequentlyMode(Context context, String familyId, String uid,
                                               FrequentlyMode frequentlyMode, int type) {
        // Command 104. Compared with saveFrequentlyMode, this sends frequentlyModeId, and a null
        // mode sends only the two identity fields.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", familyId);
            if (frequentlyMode != null) {
                jsonObject.put("frequentlyModeId", frequentlyMode.getFrequentlyModeId());
                if (!StringUtil2.isEmpty(frequentlyMode.getName())) {
                    jsonObject.put("name", frequentlyMode.getName());
                }
                if (!StringUtil2.isEmpty(frequentlyMode.getCommand())) {
                    jsonObject.put("order", frequentlyMode.getCommand());
                }
                jsonObject.put("value1", frequentlyMode.getValue1());
                jsonObject.put("value2", frequentlyMode.getValue2());
                jsonObject.put("value3", frequentlyMode.getValue3());
                jsonObject.put("value4", frequentlyMode.getValue4());
                //只上传非负数
                if (frequentlyMode.getPic() >= 0) {
                    jsonObject.put("pic", frequentlyMode.getPic());
                }
                jsonObject.put("type", type);
            }
            return buildCommand(context, jsonObject, 104, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * 修改遥控绑定
     *
     * @param context
     * @param uid
     * @param userName
     * @param remoteBind
     * @return
     */
    public static Command bindRemote(Context context, String uid, String userName, RemoteBind remoteBind) {
        // Command 219 with the whole bind through bindToJson. updateRemoteBind sends the same
        // command with deviceName and roomId.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("remoteBind", bindToJson(remoteBind));
            return buildCommand(context, jsonObject, 219, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }

        return null;
    }

    /**
     * 查询某个家庭用户信息
     *
     * @param familyUserId
     * @return
     */
    public static Command queryFamilyUser(String familyUserId) {
        // Command 202 with familyUserId only.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("familyUserId", familyUserId);
            return buildCommand(appContext, jsonObject, 202, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * 查询用户信息
     *
     * @param context
     * @param userName
     * @return
     */
    public static Command queryUserInfo(Context context, String uid, String userName) {
        // Command 32 with uid and userName. queryAll sends 32 with an empty body.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            return buildCommand(context, jsonObject, 32, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * 禁用设备
     *
     * @param context
     * @param userName
     * @param uid
     * @param deviceId
     * @param enable
     * @return
     */
    public static Command setDeviceEnable(Context context, String userName, String uid, String deviceId, boolean enable) {
        // Command 155 carrying isEnable for one device.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("isEnable", enable);
            return buildCommand(context, jsonObject, 155, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * 修改群组成员
     *
     * @param context
     * @param deviceGroup
     * @param addMemberList
     * @param removeMemberList
     * @return
     */
    public static Command modifyGroupMembers(Context context, final DeviceGroup deviceGroup,
                                             final List<GroupMember> addMemberList
            , final List<GroupMember> removeMemberList) {
        // Command 311. Member lists appear only when non-empty, each serialised by GroupMemberUtil
        // with its own tag string.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", deviceGroup.getUid());
            jsonObject.put("userId", deviceGroup.getUserId());
            jsonObject.put("groupId", deviceGroup.getGroupId());
            if (!TextUtils.isEmpty(deviceGroup.getRoomId())) {
                jsonObject.put("roomId", deviceGroup.getRoomId());
            }
            if (!TextUtils.isEmpty(deviceGroup.getGroupName())) {
                jsonObject.put("groupName", deviceGroup.getGroupName());
            }
            if (addMemberList != null && addMemberList.size() > 0) {
                jsonObject.put("groupMemberAddList", GroupMemberUtil.toJsonArray(addMemberList, "add_group_member"));
            }
            if (removeMemberList != null && removeMemberList.size() > 0) {
                jsonObject.put("groupMemberDeleteList", GroupMemberUtil.toJsonArray(removeMemberList, "delete_group_mamber"));
            }
            command = buildCommand(context, jsonObject, 311, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * 修改遥控绑定及设备名称、房间
     *
     * @param context
     * @param uid
     * @param userName
     * @param deviceName
     * @param roomId
     * @param remoteBind
     * @return
     */

    public static Command updateRemoteBind(Context context, String uid, String userName, String deviceName,
                                           String roomId, RemoteBind remoteBind) {
        // Command 219 with deviceName and roomId beside the bind.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceName", deviceName);
            jsonObject.put("roomId", roomId);
            jsonObject.put("remoteBind", bindToJson(remoteBind));
            return buildCommand(context, jsonObject, 219, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }

        return null;
    }

    /**
     * 设置用户楼层
     *
     * @param context
     * @param userName
     * @param floorId
     * @return
     */
    public static Command setFloorOfUser(Context context, String userName, String floorId) {
        // Command 12 with userName and floorId.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("floorId", floorId);
            return buildCommand(context, jsonObject, 12, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * 不带参数查询用户信息
     *
     * @param context
     * @return
     */
    public static Command queryAll(Context context) {
        // Command 32 with an empty body, so the request has no uid and goes to the server.
        try {
            JSONObject jsonObject = new JSONObject();
            return buildCommand(context, jsonObject, 32, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * 设置蓝牙锁授权
     *
     * @param context
     * @param authAdmin {@link com.zenlavex.homemate.bo.lock.BleLockAuthUnLock}
     * @return
     */
    public static Command authorizeLock(Context context, BleLockAuthUnLock authAdmin) {
        // Command 246 like uploadBleLockAuth, but authorizedId is set to the fixed 105 and userId
        // is always removed.
        try {
            JsonParser2 parser = JsonParser2.getInstance();
            String srtAuthAdmin = parser.toJson2(authAdmin);
            JSONObject jsonObject = new JSONObject(srtAuthAdmin);
            jsonObject.put("authorizedId", 105);
            jsonObject.put("clientType", 2);
            jsonObject.remove("userId");

            return buildCommand(context, jsonObject, 246, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * 设置联动
     *
     * @param context
     * @param familyId
     * @param uid
     * @param linkageId
     * @param linkageName
     * @param conditionRelation 多个条件间的关系
     * @param addConditionList
     * @param addOutputList
     * @param modConditionList
     * @param modOutputList
     * @param delConditionList
     * @param delOutputList
     * @return
     */
    public static Command modifyLinkage(Context context, String familyId, String uid, int type,
                                        String linkageId, String linkageName, String conditionRelation,
                                        final List<LinkageCondition> addConditionList, final List<LinkageOutput> addOutputList,
                                        final List<LinkageCondition> modConditionList, final List<LinkageOutput> modOutputList,
                                        final List<LinkageCondition> delConditionList, final List<LinkageOutput> delOutputList) {
        // Command 165. Each of the six lists is sent only when non-empty, tagged for
        // LinkageJsonBuilder as add_linkage, modify_linkage or delete_linkage. linkageName and
        // conditionRelation are optional.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", familyId);
            jsonObject.put("type", type);
            jsonObject.put("linkageId", linkageId);
            if (!TextUtils.isEmpty(linkageName)) {
                jsonObject.put("linkageName", linkageName);
            }
            if (!TextUtils.isEmpty(conditionRelation)) {
                jsonObject.put("conditionRelation", conditionRelation);
            }
            if (addConditionList != null && addConditionList.size() > 0) {
                jsonObject.put("linkageConditionAddList", LinkageJsonBuilder.buildLinkageConditionsJson(addConditionList, "add_linkage"));
            }
            if (modConditionList != null && modConditionList.size() > 0) {
                jsonObject.put("linkageConditionModifyList", LinkageJsonBuilder.buildLinkageConditionsJson(modConditionList, "modify_linkage"));
                // 首个修改条件的联动类型为3时，uid取该条件的uid
                LinkageCondition tempLinkageCondition = modConditionList.get(0);
                int linkageType = tempLinkageCondition.getLinkageType();
                if (linkageType == 3) {
                    // Replacing uid here changes the value buildCommand routes by and stores on
                    // the Command.
                    jsonObject.put("uid", tempLinkageCondition.getUid());
                }
            }
            if (delConditionList != null && delConditionList.size() > 0) {
                jsonObject.put("linkageConditionDeleteList", LinkageJsonBuilder.buildLinkageConditionsJson(delConditionList, "delete_linkage"));
            }
            if (addOutputList != null && addOutputList.size() > 0) {
                jsonObject.put("linkageOutputAddList", LinkageJsonBuilder.buildLinkageOutputsJson(addOutputList, "add_linkage"));
            }
            if (modOutputList != null && modOutputList.size() > 0) {
                jsonObject.put("linkageOutputModifyList", LinkageJsonBuilder.buildLinkageOutputsJson(modOutputList, "modify_linkage"));
            }
            if (delOutputList != null && delOutputList.size() > 0) {
                jsonObject.put("linkageOutputDeleteList", LinkageJsonBuilder.buildLinkageOutputsJson(delOutputList, "delete_linkage"));
            }
            command = buildCommand(context, jsonObject, 165, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command;
    }

    /**
     * 上传红外绑定关系
     *
     * @param context
     * @param uid
     * @param userName
     * @param remoteBindList
     * @return
     */
    public static Command uploadRemoteBinds3(Context context, String uid, String userName, List<RemoteBind> remoteBindList) {
        // Command 28, with binds in the remote form from buildRemoteBindJson.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);

            jsonObject.put("remoteBindList", remoteBindsToJson(remoteBindList, true));
            return buildCommand(context, jsonObject, 28, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * 删除群组成员
     *
     * @param context
     * @return
     */
    public static Command removeGroupMember(Context context, String userId, String groupId) {
        // Command 312 with userId and groupId.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("groupId", groupId);
            return buildCommand(context, jsonObject, 312, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * 发送命令
     *
     * @param context
     * @param uid
     * @param command
     * @param requestConfig
     * @return
     */
    public static Command sendCommand(Context context, String uid, String command, RequestConfig requestConfig) {
        // Command 224. The caller's config, when given, sets the route. deviceActionCommand
        // forwards here.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("command", command);
            return buildCommand(context, jsonObject, 224, defaultSerial, requestConfig);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 申请服务
     *
     * @param context
     * @param cmdId
     * @param velravikUid
     * @param timeLen
     * @param velravikDeviceId
     * @param chanNo
     * @return
     */
    public static Command applyVelravikService(Context context, int cmdId, String velravikUid, int timeLen,
                                             String velravikDeviceId, int chanNo) {
        // The inner request, with cmd ApplyServiceAndBind, a request_id and a body holding
        // service_id 10, is sent as JSON text under request, not as a nested object. Command 168,
        // and with no uid the request goes to the server.
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject requestJson = new JSONObject();
            requestJson.put("cmd", "ApplyServiceAndBind");
            requestJson.put("request_id", cmdId);
            JSONObject bodyJson = new JSONObject();
            bodyJson.put("velravik_uid", velravikUid);
            bodyJson.put("service_id", 10);
            bodyJson.put("time_len", timeLen);
            bodyJson.put("device_id", velravikDeviceId);
            bodyJson.put("chan_no", chanNo);
            requestJson.put("body", bodyJson);
            jsonObject.put("request", requestJson.toString());
            return buildCommand(context, jsonObject, 168, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * 修改布撤防成员
     *
     * @param context
     * @param userId
     * @param securityId
     * @param warningType
     * @param addMemberList
     * @param modMemberList
     * @param delMemberList
     * @return
     */
    public static Command modifyWarningMembers(Context context, final String userId, final String securityId,
                                               final int warningType, final List<WarningMember> addMemberList,
                                               final List<WarningMember> modMemberList,
                                               final List<WarningMember> delMemberList) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("securityId", securityId);
            jsonObject.put("warningType", warningType);
            // A null list omits its key, while an empty list sends an empty array, unlike the size
            // checks in modifyGroupMembers.
            if (addMemberList != null) {
                JSONArray array = new JSONArray();
                for (WarningMember warningMember : addMemberList) {
                    array.put(JsonDataParser.warningMemberToJson(warningMember));
                }
                jsonObject.put("warningMemberAddList", array);
            }
            if (modMemberList != null) {
                JSONArray array = new JSONArray();
                for (WarningMember warningMember : modMemberList) {
                    array.put(JsonDataParser.warningMemberToJson(warningMember));
                }
                jsonObject.put("warningMemberModifyList", array);
            }
            if (delMemberList != null) {
                JSONArray array = new JSONArray();
                for (WarningMember warningMember : delMemberList) {
                    array.put(JsonDataParser.warningMemberToJson(warningMember));
                }
                jsonObject.put("warningMemberDeleteList", array);
            }
            // Both update-time keys come from the current family's securityWarning and
            // warningMember single-table targets and are read from LoadTableCache. Example: 1700
            // and 1650 send 1700.
            final String securityWarningTableTarget = LoadTarget.getFamilySingleTableTarget(FamilyHelper.getCurrentFamilyId(), "securityWarning").getUpdateTimeKey();
            final String warningMemberTableTarget = LoadTarget.getFamilySingleTableTarget(FamilyHelper.getCurrentFamilyId(), "warningMember").getUpdateTimeKey();
            final long securityWarningUpdateTime = LoadTableCache.getLatestUpdateTime(context, securityWarningTableTarget);
            final long warningMemberTime = LoadTableCache.getLatestUpdateTime(context, warningMemberTableTarget);

            // The value is the later of the two table update times for the current family. It is
            // put into the body before the command is built, as the body is packed there.
            jsonObject.put("lastUpdateTime", Math.max(securityWarningUpdateTime, warningMemberTime));
            command = buildCommand(context, jsonObject, 131, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
        return command;
    }

    /**
     * 更新设备状态
     *
     * @param context
     * @param uid
     * @param serial
     * @param status
     * @return
     */
    public static Command updateDeviceStatus(Context context, String uid, long serial, int status) {
        // Command 44 reply, echoing the serial in the body and in the packet.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            return buildCommand(context, jsonObject, 44, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }

    }

    /**
     * 单个删除设备
     *
     * @param context
     * @param familyId
     * @param uid
     * @param deviceIrId
     * @param deviceId
     * @return
     */
    public static Command deleteDevice(Context context, String familyId, String uid, String deviceIrId, String deviceId) {
        // Command 27. deviceIrId and deviceId are each sent only when non-empty.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", familyId);
            if (!StringUtil2.isEmpty(deviceIrId)) {
                jsonObject.put("deviceIrId", deviceIrId);
            }
            if (!StringUtil2.isEmpty(deviceId)) {
                jsonObject.put("deviceId", deviceId);
            }
            return buildCommand(context, jsonObject, 27, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }


    /**
     * 设置子权限
     *
     * @param userId
     * @param appAccount
     * @param familyId
     * @param userType 为1时附带房间和设备权限
     * @param rooms
     * @param devices
     * @return
     */
    public static Command setUserAuthority(String userId, String appAccount,
                                           String familyId, int userType, List<Room> rooms, List<Device> devices) {
        // Command 176. Only userType 1 carries the authority block, with rooms and devices and no
        // scene or group lists.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("userName", appAccount);
            jsonObject.put("familyId", familyId);
            jsonObject.put("userType", userType);
            if (userType == 1) {
                JSONObject authJson = new JSONObject();
                if (rooms != null && rooms.size() > 0) {
                    authJson.put("roomList", AuthorityJsonUtil.roomArray(rooms));
                }
                if (devices != null && devices.size() > 0) {
                    authJson.put("deviceList", AuthorityJsonUtil.deviceAuthorityArray(devices));
                }
                jsonObject.put("authority", authJson);
            }
            return buildCommand(appContext, jsonObject, 176, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    /**
     * 上传设备状态
     *
     * @param context
     * @param uid
     * @param serial
     * @param status
     * @return
     */
    public static Command reportDeviceStatus3(Context context, String uid, long serial, int status) {
        // Command 42 reply, echoing the serial in the body and in the packet.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            return buildCommand(context, jsonObject, 42, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }


    }

    /**
     * 设置子设备
     *
     * @param context
     * @param userName
     * @param uid
     * @param siteId
     * @param subDeviceType
     * @return
     */
    public static Command setSubDevice(Context context, String userName, String uid, String siteId, int subDeviceType) {
        // Command 218. siteId goes out as deviceId together with subDeviceType.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("uid", uid);
            jsonObject.put("deviceId", siteId);
            jsonObject.put("subDeviceType", subDeviceType);
            return buildCommand(context, jsonObject, 218, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }

    // ------------------------------------------------------------------------------------------
    // Builders under the names the request models use.

    /** Serial argument that asks buildCommand for a fresh serial (same as defaultSerial). */
    public static final int DEFAULT_TARGET = -1;

    /** Default request timeout in milliseconds. */
    public static final int defaultTimeout = 10 * 1000;

    /**
     * Passes straight through, so unlike most factories a JSONException reaches the caller.
     */
    public static Command createCommand(Context context, JSONObject jsonObject, int cmd, long serial,
                                        RequestConfig config) throws JSONException {
        return buildCommand(context, jsonObject, cmd, serial, config);
    }

    /**
     * Same object as bindPayload, under the name the request models call.
     */
    public static JSONObject buildBindJson(RemoteBind remoteBind) throws JSONException {
        return bindPayload(remoteBind);
    }

    /**
     * Same Command as loginWithSmsCode, command 331.
     */
    public static Command loginWithSms(Context context, LoginParam loginParam, RequestConfig requestConfig) {
        return loginWithSmsCode(context, loginParam, requestConfig);
    }

    /**
     * Same Command as addSceneBinds, command 194.
     */
    public static Command uploadSceneBinds(Context context, String userName, String sceneNo, List<SceneBind> sceneBinds) {
        return addSceneBinds(context, userName, sceneNo, sceneBinds);
    }

    /**
     * Forwards to the seven-argument updateScene, command 191.
     */
    public static Command addSceneWithFlag(Context context, String userName, String familyId, String roomId,
                                           String sceneName, int pic, int onOffFlag) {
        return updateScene(context, userName, familyId, roomId, sceneName, pic, onOffFlag);
    }

    /**
     * Same Command as queryByUidList, command 233 and server only.
     */
    public static Command queryUsersByUids(Context context, List<String> uidList) {
        return queryByUidList(context, uidList);
    }

    /**
     * The edit of a key bind (cmd 220: the bind and the id of the bind it replaces), the request
     * whose answer RemoteBindEditModel waits for.
     */
    public static Command addRemoteBind(Context context, String uid, String userName, RemoteBind remoteBind) {
        return deleteRemoteBind(context, uid, userName, remoteBind);
    }

    public static Command addRemoteBindWithDevice(Context context, String uid, String userName, String deviceId,
                                                  String roomId, RemoteBind remoteBind) {
        return deleteRemoteBindWithDevice(context, uid, userName, deviceId, roomId, remoteBind);
    }

    public static Command requestPauseState(Context context, String timingGroupId, int isPause) {
        return timingGroupPause(context, timingGroupId, isPause);
    }

    public static Command requestPauseStateWithMode(Context context, String timingGroupId, int isPause, int type) {
        return updateTimingGroupType(context, timingGroupId, isPause, type);
    }

    /** Hub debug command (cmd 224), sent to the hub on the LAN. */
    public static Command deviceActionCommand(Context context, String uid, String action, RequestConfig config) {
        return sendCommand(context, uid, action, config);
    }

    /** Stops IR learning on a device (cmd 26). */
    public static Command stopLearning(Context context, String uid, String userName, String deviceId) {
        return deleteDevice(context, uid, userName, deviceId);
    }

    /** Remote binds as a JSON array, each in the remote form (useRemoteJson) or the bind form. */
    private static JSONArray remoteBindsToJson(List<RemoteBind> remoteBinds, boolean useRemoteJson) throws JSONException {
        // A null list gives an empty array. Any JSONException in one bind aborts the whole array
        // and propagates.
        JSONArray array = new JSONArray();
        if (remoteBinds != null) {
            for (RemoteBind remoteBind : remoteBinds) {
                array.put(useRemoteJson ? buildRemoteBindJson(remoteBind) : bindPayload(remoteBind));
            }
        }
        return array;
    }

    /**
     * 上传家庭权限（含情景）. Same body as uploadFamilyInfo without familyInfo and
     * supportServiceProvider: the authority block is sent only for userType 1. Command 176.
     */
    public static Command uploadFamilyAuthority(String userId, String userName, String familyId, int userType, List<Room> roomList,
                                                List<Device> deviceList, List<Scene> sceneList) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("userName", userName);
            jsonObject.put("familyId", familyId);
            jsonObject.put("userType", userType);
            if (userType == 1) {
                JSONObject authorityObject = new JSONObject();
                if (roomList != null && roomList.size() > 0) {
                    authorityObject.put("roomList", AuthorityJsonUtil.roomArray(roomList));
                }
                if (deviceList != null && deviceList.size() > 0) {
                    // Copying through the ArrayList constructor keeps the caller's list whole
                    // while extractSpecialDevices removes the type -2 devices from the copy.
                    ArrayList<Device> tempDeviceList = new ArrayList<>(deviceList);
                    //分出组设备
                    List<Device> specialDeviceList = extractSpecialDevices(tempDeviceList);
                    if (CollectionUtils.isNotEmptyCollection(tempDeviceList)) {
                        authorityObject.put("deviceList", AuthorityJsonUtil.deviceAuthorityArray(tempDeviceList));
                    }
                    if (CollectionUtils.isNotEmptyCollection(specialDeviceList)) {
                        authorityObject.put("groupList", AuthorityJsonUtil.groupAuthorityArray(specialDeviceList));
                    }
                }
                if (sceneList != null && sceneList.size() > 0) {
                    authorityObject.put("sceneList", AuthorityJsonUtil.sceneArray(sceneList));
                }
                jsonObject.put("authority", authorityObject);
            }
            return buildCommand(appContext, jsonObject, 176, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 设置配电箱过流保护. Command 156, the command of setDeviceProtection, addressed by extAddr
     * instead of userName.
     */
    public static Command setProtectConfig(Context context, String uid, String extAddr, String deviceId, boolean isEnable, int protectVal, int protectTime) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("extAddr", extAddr);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("isEnable", isEnable);
            jsonObject.put("protectVal", protectVal);
            jsonObject.put("protectTime", protectTime);
            return buildCommand(context, jsonObject, 156, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 门锁授权用户改名. Command 107, as updateDoorUserName; the authorized id is the door user id.
     */
    public static Command setDoorUserName(Context context, String uid, String deviceId, String authorizedId, String name) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("doorUserId", authorizedId);
            jsonObject.put("name", name);
            return buildCommand(context, jsonObject, 107, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 申请加入家庭. Command 227.
     */
    public static Command requestFamilyJoin(String familyId, int userType) {
        // Command 227 with familyId and userType.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("familyId", familyId);
            jsonObject.put("userType", userType);
            return buildCommand(appContext, jsonObject, 227, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 查询用户消息. Command 172. Empty familyId, messageId and sourceId are left out.
     */
    public static Command queryUserMessage(Context context, String uid, String familyId, String type, String messageId,
                                           String sourceId, long endTime, long startTime, int count) {
        // Command 172. startTime, endTime and count are always sent, and type is put even when
        // null, which drops the key.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            if (!TextUtils.isEmpty(familyId)) {
                jsonObject.put("familyId", familyId);
            }
            jsonObject.put("type", type);
            if (!TextUtils.isEmpty(messageId)) {
                jsonObject.put("messageId", messageId);
            }
            if (!TextUtils.isEmpty(sourceId)) {
                jsonObject.put("sourceId", sourceId);
            }
            jsonObject.put("startTime", startTime);
            jsonObject.put("endTime", endTime);
            jsonObject.put("count", count);
            return buildCommand(context, jsonObject, 172, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 查询遥控器绑定. Command 221.
     */
    public static Command queryRemoteBinds(Context context, String uid, String userName, String deviceId) {
        // Command 221 with uid, userName and deviceId.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            return buildCommand(context, jsonObject, 221, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 查询配电箱电量. Command 159.
     */
    public static Command queryDeviceByUid(Context context, String uid, String extAddr) {
        // Same command and shape as the three-argument requestDeviceInfo, with extAddr in place of
        // deviceId.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("extAddr", extAddr);
            return buildCommand(context, jsonObject, 159, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 取消电台收藏: command 140 with channelCollectionId, which queryChannelCollection builds.
     */
    public static Command cancelCollectChannel(Context context, String collectId) {
        return queryChannelCollection(context, collectId);
    }

    /**
     * 添加设备（带厂商）. Command 17; the vendor goes out as company, the device code as deviceType.
     */
    public static Command addDeviceWithVendor(Context context, String uid, String extAddr, String deviceId, int deviceType,
                                              String deviceName, String roomId, String irDeviceId, String company) {
        // Command 17. Unlike the other command 17 builder, userName is not sent and extAddr always
        // is.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("extAddr", extAddr);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("deviceType", deviceType);
            if (!StringUtil2.isEmpty(deviceName)) {
                jsonObject.put("deviceName", deviceName);
            }
            if (deviceType != -1) {
                jsonObject.put("roomId", roomId);
            }
            jsonObject.put("irDeviceId", irDeviceId);
            if (!TextUtils.isEmpty(company)) {
                jsonObject.put("company", company);
            }
            return buildCommand(context, jsonObject, 17, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * 添加设备（带安全类型、账号和频段）. Command 115.
     */
    public static Command addDeviceWithFrequency(Context context, String uid, String extAddr, int securityType, String deviceId,
                                                 int deviceType, String userName, String password, String deviceName,
                                                 String roomId, int frequency) {
        // Command 115. userName and password are sent as given, and frequency and securityType
        // always go out.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("extAddr", extAddr);
            jsonObject.put("securityType", securityType);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("deviceType", deviceType);
            jsonObject.put("userName", userName);
            jsonObject.put("password", password);
            if (!StringUtil2.isEmpty(deviceName)) {
                jsonObject.put("deviceName", deviceName);
            }
            if (deviceType != -1) {
                jsonObject.put("roomId", roomId);
            }
            jsonObject.put("frequency", frequency);
            return buildCommand(context, jsonObject, 115, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }
}
