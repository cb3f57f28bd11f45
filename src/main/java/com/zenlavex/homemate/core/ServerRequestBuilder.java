package com.zenlavex.homemate.core;

import android.content.Context;
import android.text.TextUtils;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command2;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.util.AuthorityJsonUtil;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.LinkageJsonBuilder;
import com.zenlavex.homemate.util.StringUtil2;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static factory for server requests. Each method fills a JSONObject with the request fields and
 * hands it to buildCommand together with a numeric command code. If a JSONException is thrown, the
 * error is printed and null is returned, so callers must check for null before sending. Any other
 * exception, such as a NullPointerException from a null list or bind, is not caught here.
 */
public class ServerRequestBuilder {
    private static final String KEY_HD = "hd";
    /**
     * Passed as the serial by every builder except the three status replies. It is a public
     * non-final static, so any change to it affects every later request built here.
     */
    public static int defaultSerial = -1;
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
     * Captured once when the class loads. Builders without a Context parameter, such as the
     * family, user-family and floor-room uploads, always build with this context.
     */
    private static Context appContext = ViHomeApplication.getContext();

    /**
     * 创建家庭与用户关联
     */
    public static Command2 bindFamilyUser(String userId, String familyId) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("familyId", familyId);
            // Uses the application context captured at class load, because this builder takes no
            // Context.
            command2 = buildCommand(appContext, jsonObject, 226, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    /**
     * 设置家庭的IDC
     */
    public static Command2 updateFamilyIdc(String userId, String familyId, int useCurrentIdc) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("familyId", familyId);
            jsonObject.put("useCurrentIdc", useCurrentIdc);
            command2 = buildCommand(appContext, jsonObject, 232, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    /**
     * 设置设备保护
     */
    public static Command2 setDeviceProtection(Context context, String userName, String uid, String deviceId, boolean isEnable, int protectVal, int protectTime) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("isEnable", isEnable);
            jsonObject.put("protectVal", protectVal);
            jsonObject.put("protectTime", protectTime);
            command2 = buildCommand(context, jsonObject, 156, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    public static Command2 batchDeviceRequest(Context context, String userName, String uid, List<String> deviceList) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            // The id list is wrapped in a JSONArray and sent under "deviceIdList". Its order is
            // the caller's list order.
            jsonObject.put("deviceIdList", new JSONArray(deviceList));
            command2 = buildCommand(context, jsonObject, 154, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    /**
     * Shares command 191 with updateScene and addSceneToRoom. Which of the three is meant can be
     * told only from the fields in the body.
     */
    public static Command2 addScene(Context context, String userName, String familyId, String sceneName, int pic) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("familyId", familyId);
            jsonObject.put("sceneName", sceneName);
            jsonObject.put("pic", pic);
            command2 = buildCommand(context, jsonObject, 191, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    /**
     * 查询用户所属和可查看的家庭
     */
    public static Command2 queryUserFamily(String userName) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            command2 = buildCommand(appContext, jsonObject, 240, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    /**
     * 添加指纹
     */
    public static Command2 addFingerprint(Context context, String uid, String userName, String deviceId, String order, int fid, String fKey, String fName) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("order", order);
            jsonObject.put("fid", fid);
            jsonObject.put("fKey", fKey);
            jsonObject.put("fName", fName);
            // The caller's fid, fKey and fName are sent unchanged, along with the order string.
            command2 = buildCommand(context, jsonObject, 25, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    /**
     * 上传家庭用户权限（房间、设备、场景）
     */
    public static Command2 uploadFamilyInfoSimple(String userId, String userName, String familyId, int userType, List<Room> roomList,
                                                  List<Device> deviceList, List<Scene> sceneList) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("userName", userName);
            jsonObject.put("familyId", familyId);
            jsonObject.put("userType", userType);
            // Same authority rule as uploadFamilyInfo, where the block is sent only for userType
            // 1. This variant sends all devices under "deviceList" and never builds a "groupList".
            // It also sends no supportServiceProvider and no extra family fields.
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
            command2 = buildCommand(appContext, jsonObject, 176, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    /**
     * @param userType   用户与家庭关联类型，为1时上传权限
     * @param familyInfo 用于上传家庭其他信息
     */
    public static Command2 uploadFamilyInfo(String userId, String userName, String familyId, int userType, List<Room> roomList,
                                            List<Device> deviceList, List<Scene> sceneList, JSONObject familyInfo, boolean supportServiceProvider) {
        Command2 command2 = null;
        try {
            // The caller's familyInfo object is filled in directly rather than copied, so after
            // this call it holds the keys below. JSONObject.put replaces existing values, so
            // userId, userName, familyId, userType and supportServiceProvider always win over any
            // same-named entries already in familyInfo.
            JSONObject jsonObject = familyInfo;
            if (jsonObject == null) {
                jsonObject = new JSONObject();
            }
            jsonObject.put("userId", userId);
            jsonObject.put("userName", userName);
            jsonObject.put("familyId", familyId);
            jsonObject.put("userType", userType);
            jsonObject.put("supportServiceProvider", supportServiceProvider);
            // The authority block is built only when userType is 1. Empty or null room, device and
            // scene lists leave their keys out, but the authority object is still sent. With no
            // lists at all it goes out as an empty object.
            if (userType == 1) {
                JSONObject authorityObject = new JSONObject();
                if (roomList != null && roomList.size() > 0) {
                    authorityObject.put("roomList", AuthorityJsonUtil.roomArray(roomList));
                }
                if (deviceList != null && deviceList.size() > 0) {
                    // The device list is copied, and the copy is what goes to
                    // extractSpecialDevices, so the caller's list is never handed on.
                    // tempDeviceList is tested only after that call, so whatever it then holds
                    // goes under "deviceList", and the returned list goes under "groupList".
                    ArrayList<Device> tempDeviceList = new ArrayList<>();
                    tempDeviceList.addAll(deviceList);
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
            // uploadFamilyInfoSimple, uploadFamilyInfo and uploadFamilyInfoBasic all send command
            // 176. They differ only in the body they build.
            command2 = buildCommand(appContext, jsonObject, 176, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    /**
     * Variant without scenes. The authority block holds at most roomList and deviceList, with
     * devices not split into groups. familyInfo is filled in directly, as in uploadFamilyInfo.
     */
    public static Command2 uploadFamilyInfoBasic(String userId, String userName, String familyId, int userType, List<Room> roomList,
                                                 List<Device> deviceList, JSONObject familyInfo, boolean supportServiceProvider) {
        Command2 command2 = null;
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
            command2 = buildCommand(appContext, jsonObject, 176, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    public static Command2 updateScene(Context context, String userName, String familyId, String roomId, String sceneName, int pic, int onOffFlag) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("familyId", familyId);
            // An empty or null roomId leaves the "roomId" key out. It is not sent as an empty
            // string.
            if (!TextUtils.isEmpty(roomId)) {
                jsonObject.put("roomId", roomId);
            }
            jsonObject.put("sceneName", sceneName);
            jsonObject.put("pic", pic);
            // -1 means "do not send onOffFlag", which leaves the field out of the request.
            if (onOffFlag != -1) {
                jsonObject.put("onOffFlag", onOffFlag);
            }
            command2 = buildCommand(context, jsonObject, 191, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    public static Command2 updateSceneBinds(Context context, String sceneNo, String userName, List<SceneBind> sceneBinds) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("sceneNo", sceneNo);
            // The update path builds the bind list with buildSceneBindsJson and sends command 196.
            // addSceneBinds uses buildSceneBindArray(sceneBinds, true) and command 194.
            jsonObject.put("sceneBindList", LinkageJsonBuilder.buildSceneBindsJson(sceneBinds));
            command2 = buildCommand(context, jsonObject, 196, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    public static Command2 addSceneBinds(Context context, String userName, String sceneNo, List<SceneBind> sceneBinds) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("sceneNo", sceneNo);
            jsonObject.put("sceneBindList", LinkageJsonBuilder.buildSceneBindArray(sceneBinds, true));
            command2 = buildCommand(context, jsonObject, 194, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    /**
     * 查询设备历史记录
     */
    public static Command2 queryDeviceHistory(Context context, String uid, String familyId, String userName, String deviceId, long maxTime, long minTime, int pageSize, int type) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("familyId", familyId);
            jsonObject.put("deviceId", deviceId);
            // maxTime and minTime are sent under the keys "maxSequence" and "minSequence", and
            // pageSize under "readCount". The server-side names differ from the parameter names.
            jsonObject.put("maxSequence", maxTime);
            jsonObject.put("minSequence", minTime);
            jsonObject.put("readCount", pageSize);
            jsonObject.put("type", type);
            // History queries pass RequestConfig.getOnlyRemoteConfig(), while most other builders
            // pass null. queryDeviceHistoryBySubType and queryByUidList use the same config.
            command2 = buildCommand(context, jsonObject, 130, defaultSerial, RequestConfig.getOnlyRemoteConfig());
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    /**
     * 使用传入的serial回复状态
     */
    public static Command2 sendDeviceStatus(Context context, String uid, long serial, int status) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            // The caller's serial is used both as the "serial" field and as the command serial in
            // place of defaultSerial. This ties the status reply to the message it answers.
            // sendStatus and sendStatusResult do the same and differ only in command code: 43
            // here, 39 and 46 there.
            command2 = buildCommand(context, jsonObject, 43, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    /**
     * 使用传入的serial回复状态
     */
    public static Command2 sendStatus(Context context, String uid, long serial, int status) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            command2 = buildCommand(context, jsonObject, 39, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    /**
     * 使用传入的serial回复状态
     */
    public static Command2 sendStatusResult(Context context, String uid, long serial, int status) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            command2 = buildCommand(context, jsonObject, 46, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    public static Command2 uploadRemoteBinds(Context context, String uid, String userName, List<String> remoteBinds) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            // The bind ids are turned into the "remoteBindList" value by buildRemoteBindIds before
            // sending.
            jsonObject.put("remoteBindList", buildRemoteBindIds(remoteBinds));
            command2 = buildCommand(context, jsonObject, 30, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    public static Command2 queryUserInfo(Context context, String userName) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            command2 = buildCommand(context, jsonObject, 141, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    /**
     * 根据设备ID批量获取设备信息
     */
    public static Command2 queryDevicesById(Context context, List<String> list) {
        Command2 command2 = null;
        try {
            JSONArray jsonArray = new JSONArray();
            // list must not be null, because size() is called without a check. Each id is wrapped
            // in its own object, so ["a","b"] is sent as [{"deviceId":"a"},{"deviceId":"b"}].
            for (int i = 0, len = list.size(); i < len; i++) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("deviceId", list.get(i));
                jsonArray.put(jsonObject);
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceList", jsonArray);
            command2 = buildCommand(context, jsonObject, 100, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }


    /**
     * query device history
     */
    public static Command2 queryDeviceHistoryBySubType(Context context, String uid, String familyId, String userName, String deviceId, long maxTime, long minTime, int pageSize, int type, int subType) {
        Command2 command2 = null;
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
            command2 = buildCommand(context, jsonObject, 130, defaultSerial, RequestConfig.getOnlyRemoteConfig());
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    /**
     * 关联uid与extAddr
     */
    public static Command2 bindDeviceExtAddr(Context context, String moduleId, String extAddr) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // The moduleId parameter is sent under the "uid" key.
            jsonObject.put("uid", moduleId);
            jsonObject.put("extAddr", extAddr);
            command2 = buildCommand(context, jsonObject, 206, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    /**
     * 某房间手动添加场景
     */
    public static Command2 addSceneToRoom(Context context, String userName, String familyId, String roomId, String sceneName, int sceneType) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("familyId", familyId);
            if (!TextUtils.isEmpty(roomId)) {
                jsonObject.put("roomId", roomId);
            }
            jsonObject.put("sceneName", sceneName);
            jsonObject.put("type", sceneType);
            // Scene types 18, 20, 21 and 22 get onOffFlag 6, and every other type gets 3. This is
            // the only place in this class where onOffFlag is chosen by the code instead of the
            // caller.
            if (sceneType == 20 || sceneType == 22
                    || sceneType == 18
                    || sceneType == 21) {
                jsonObject.put("onOffFlag", 6);
            } else {
                jsonObject.put("onOffFlag", 3);
            }
            command2 = buildCommand(context, jsonObject, 191, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }


    /**
     * delete room
     */
    public static Command2 deleteRoom(Context context, String userName, String roomId) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("roomId", roomId);
            command2 = buildCommand(context, jsonObject, 13, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }


    /**
     * delete device
     */
    public static Command2 deleteDevice(Context context, String uid, String userName, String deviceId) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            command2 = buildCommand(context, jsonObject, 26, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    /**
     * delete remoteBind
     */
    public static Command2 deleteRemoteBind(Context context, String uid, String userName, String remoteBindId) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("remoteBindId", remoteBindId);
            command2 = buildCommand(context, jsonObject, 221, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    public static Command2 sendInvite(Context context, String userName, int inviteType, String uid) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            // An inviteType of 0 is not sent, and uid is added only when it is non-empty. With
            // both defaults the request carries only userName.
            if (inviteType != 0) {
                jsonObject.put("inviteType", inviteType);
            }
            if (!TextUtils.isEmpty(uid)) {
                jsonObject.put("uid", uid);
            }
            command2 = buildCommand(context, jsonObject, 93, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    public static Command2 queryByUidList(Context context, List<String> uidList) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            JSONArray uidArray = new JSONArray();
            // A null or empty uidList still sends "uidList" as an empty array instead of leaving
            // the key out.
            if (CollectionUtils.isNotEmptyCollection(uidList)) {
                for (String uid : uidList) {
                    uidArray.put(uid);
                }
            }
            jsonObject.put("uidList", uidArray);
            command2 = buildCommand(context, jsonObject, 233, defaultSerial, RequestConfig.getOnlyRemoteConfig());
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    /**
     * 执行指令
     */
    public static Command2 execRemoteCommand(Context context, String uid, String userName, RemoteBind remoteBind) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", remoteBind.getDeviceId());
            jsonObject.put("order", "exec cmd");
            // remoteBind must not be null. getDeviceId and unbindPayload are called on it, and
            // only JSONException is caught. The order text is always the fixed string "exec cmd".
            jsonObject.put("dcmd", unbindPayload(remoteBind));
            command2 = buildCommand(context, jsonObject, 15, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    /**
     * 删除联动（根据联动ID）
     */
    public static Command2 deleteLinkage(Context context, String uid, String userName, String linkageId) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("linkageId", linkageId);
            command2 = buildCommand(context, jsonObject, 166, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    /**
     * 添加设备
     */
    public static Command2 addDevice(Context context, String uid, String userName, int appDeviceId, String deviceName, int deviceType, String roomId, String irDeviceId, String deviceId, String company) {
        Command2 command2 = null;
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
            // roomId is added only when deviceType is not -1. deviceName and company are left out
            // when they are empty, but appDeviceId, deviceId and irDeviceId are always put.
            if (deviceType != -1) {
                jsonObject.put("roomId", roomId);
            }
            if (!TextUtils.isEmpty(company)) {
                jsonObject.put("company", company);
            }
            jsonObject.put("irDeviceId", irDeviceId);
            command2 = buildCommand(context, jsonObject, 115, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    public static Command2 addRoom(Context context, String userName, String roomName, String floorId, int roomType) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("roomName", roomName);
            jsonObject.put("floorId", floorId);
            jsonObject.put("roomType", roomType);
            command2 = buildCommand(context, jsonObject, 8, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    /**
     * 绑定设备与红外设备
     */
    public static Command2 bindIrDevice(Context context, String uid, String userName, String deviceIrId, String kkIrId, int type) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceIrId", deviceIrId);
            jsonObject.put("kkIrId", kkIrId);
            jsonObject.put("type", type);
            command2 = buildCommand(context, jsonObject, 65, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    /**
     * 上传账号信息
     */
    public static Command2 uploadAccounts(Context context, JSONArray accountsJsonArray) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // The accounts array is sent as given under "accountArr". Like the two builders that
            // follow, this one only prints a JSONException and does not log it through MyLogger.
            jsonObject.put("accountArr", accountsJsonArray);
            command2 = buildCommand(context, jsonObject, 252, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command2;
    }

    public static Command2 uploadTableData(Context context, String userName, String tableName, JSONArray data) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("tableName", tableName);
            jsonObject.put("data", data);
            command2 = buildCommand(context, jsonObject, 253, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command2;
    }

    public static Command2 requestDeviceInfo(Context context, String uid, String deviceId) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("deviceId", deviceId);
            command2 = buildCommand(context, jsonObject, 159, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    /**
     * 上传房间
     */
    public static Command2 uploadFloorRooms(String userName, String floorId, List<Room> rooms) {
        Command2 command2 = null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("floorId", floorId);
            JSONArray roomsArray = new JSONArray();
            // A null or empty rooms list sends "rooms" as an empty array. Only each room's name
            // and type are sent, not its id.
            if (!CollectionUtils.isEmptyCollection(rooms)) {
                for (Room room : rooms) {
                    JSONObject roomObject = new JSONObject();
                    roomObject.put("roomName", room.getRoomName());
                    roomObject.put("roomType", room.getRoomType());
                    roomsArray.put(roomObject);
                }
            }
            jsonObject.put("rooms", roomsArray);
            command2 = buildCommand(appContext, jsonObject, 270, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command2;
    }

}
