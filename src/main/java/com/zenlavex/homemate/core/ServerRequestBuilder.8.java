package com.zenlavex.homemate.core;

import android.content.Context;
import android.text.TextUtils;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command2;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.WarningMember;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.bo.lock.BleLockAuthUnLock;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.loadtable.LoadTableCache;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.family.FamilyPrefs;
import com.zenlavex.homemate.sharedPreferences.UdpSettingStore;
import com.zenlavex.homemate.sharedPreferences.UpdateTimePreferences;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DeviceCheckUtils;
import com.zenlavex.homemate.util.LinkageJsonBuilder;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.AuthorityJsonUtil;
import com.zenlavex.homemate.util.GroupMemberUtil;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * These are static builders that wrap a JSON body into a Command2 with a fixed cmd number. Each
 * returns null when building the JSON throws JSONException, so callers must handle null.
 */
public class ServerRequestBuilder {

    /**
     * This is the fixed packet header length in bytes. buildCommand uses it to size the packet and
     * to place the ciphertext after the header.
     */
    public static final int DEFAULT_VALUE = 42;
    /**
     * 设备发现
     */
    public static final String DEVICE_FOUND = "DeviceFound";
    public static final String FOUND_DEVICE = "foundDevice";
    public static String MODE_CONFIG_KEY = "modeConfig";
    /**
     * This is captured once when the class loads. queryFamilyUser and setUserAuthority use it in
     * place of a caller's Context.
     */
    private static Context appContext = ViHomeApplication.getContext();
    private static final String CLASS_TAG = "c";
    public static final String sessionIdKey = "SessionId";
    /**
     * This is the sentinel serial meaning "generate one". It is compared by value in buildCommand,
     * so changing it changes which serials get replaced.
     */
    public static int defaultSerial = -1;
    public static final String CMD = "cmd";

    /**
     * 邀请用户
     *
     * @param context
     * @return
     */
    public static Command2 inviteUser(Context context, String userName, int inviteType, String userId,
                                     String uid) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            // An inviteType of 0 leaves the key out, and so do an empty userId or uid. Only
            // userName is always sent.
            if (inviteType != 0) {
                jsonObject.put("inviteType", inviteType);
            }
            if (!TextUtils.isEmpty(userId)) {
                jsonObject.put("userId", userId);
            }
            if (!TextUtils.isEmpty(uid)) {
                jsonObject.put("uid", uid);
            }
            return createCommand(context, jsonObject, 94, defaultSerial, null);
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
    public static Command2 setDelayEnable(Context context, String uid, String roomId, String deviceId,
                                         int delayTime, boolean enable) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", roomId);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("delayTime", delayTime);
            jsonObject.put("isEnable", enable);
            return createCommand(context, jsonObject, 119, defaultSerial, null);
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
    public static Command2 modifyFrequentlyMode(Context context, String familyId, String uid,
                                               FrequentlyMode frequentlyMode, int type) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", familyId);
            // A null frequentlyMode sends only uid and userName. The type argument is then dropped
            // as well, because it is written inside this check.
            if (frequentlyMode != null) {
                jsonObject.put("frequentlyModeId", frequentlyMode.getFrequentlyModeId());
                if (!StringUtil2.isEmpty(frequentlyMode.getName())) {
                    jsonObject.put("name", frequentlyMode.getName());
                }
                if (!StringUtil2.isEmpty(frequentlyMode.getCommand())) {
                    jsonObject.put("order", frequentlyMode.getCommand());
                }
                // value1 to value4 are always sent, whereas name and order are sent only when
                // non-empty.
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
            return createCommand(context, jsonObject, 104, defaultSerial, null);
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
     * @param pin
     * @param remoteBind
     * @return
     */
    public static Command2 bindRemote(Context context, String uid, String pin, RemoteBind remoteBind) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", pin);
            // bindRemote and updateRemoteBind both use cmd 219. This one sends no deviceName or
            // roomId.
            jsonObject.put("remoteBind", bindToJson(remoteBind));
            return createCommand(context, jsonObject, 219, defaultSerial, null);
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
    public static Command2 queryFamilyUser(String familyUserId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("familyUserId", familyUserId);
            return createCommand(appContext, jsonObject, 202, defaultSerial, null);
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
    public static Command2 queryUserInfo(Context context, String uid, String userName) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            return createCommand(context, jsonObject, 32, defaultSerial, null);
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
    public static Command2 setDeviceEnable(Context context, String userName, String uid, String deviceId, boolean enable) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("isEnable", enable);
            return createCommand(context, jsonObject, 155, defaultSerial, null);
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
    public static Command2 modifyGroupMembers(Context context, final DeviceGroup deviceGroup,
                                             final List<GroupMember> addMemberList
            , final List<GroupMember> removeMemberList) {
        Command2 command = null;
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
            // Member lists are sent only when they have entries, each tagged with its own action
            // name for GroupMemberUtil.
            if (addMemberList != null && addMemberList.size() > 0) {
                jsonObject.put("groupMemberAddList", GroupMemberUtil.toJsonArray(addMemberList, "add_group_member"));
            }
            if (removeMemberList != null && removeMemberList.size() > 0) {
                jsonObject.put("groupMemberDeleteList", GroupMemberUtil.toJsonArray(removeMemberList, "delete_group_mamber"));
            }
            command = createCommand(context, jsonObject, 311, defaultSerial, null);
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
     * @param pin
     * @param deviceId
     * @param roomId
     * @param remoteBind
     * @return
     */

    public static Command2 updateRemoteBind(Context context, String uid, String pin, String deviceId,
                                           String roomId, RemoteBind remoteBind) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", pin);
            jsonObject.put("deviceName", deviceId);
            jsonObject.put("roomId", roomId);
            jsonObject.put("remoteBind", bindToJson(remoteBind));
            return createCommand(context, jsonObject, 219, defaultSerial, null);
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
    public static Command2 setFloorOfUser(Context context, String userName, String floorId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("floorId", floorId);
            return createCommand(context, jsonObject, 12, defaultSerial, null);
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
    public static Command2 queryAll(Context context) {
        try {
            JSONObject jsonObject = new JSONObject();
            // This uses the same cmd 32 as queryUserInfo, but with an empty body, so no uid or
            // userName is sent.
            return createCommand(context, jsonObject, 32, defaultSerial, null);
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
    public static Command2 authorizeLock(Context context, BleLockAuthUnLock authAdmin) {
        try {
            JsonParser2 parser = JsonParser2.getInstance();
            // The body starts as the JSON form of authAdmin. Fixed authorizedId and clientType
            // values are then added, and userId is dropped from what is sent.
            String srtAuthAdmin = parser.toJson2(authAdmin);
            JSONObject jsonObject = new JSONObject(srtAuthAdmin);
            jsonObject.put("authorizedId", 105);
            jsonObject.put("clientType", 2);
            jsonObject.remove("userId");

            return createCommand(context, jsonObject, 246, defaultSerial, null);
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
    public static Command2 modifyLinkage(Context context, String familyId, String uid, int type,
                                        String linkageId, String linkageName, String conditionRelation,
                                        final List<LinkageCondition> addConditionList, final List<LinkageOutput> addOutputList,
                                        final List<LinkageCondition> modConditionList, final List<LinkageOutput> modOutputList,
                                        final List<LinkageCondition> delConditionList, final List<LinkageOutput> delOutputList) {
        Command2 command = null;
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
            // An absent or empty list leaves its key out of the body entirely. An empty array is
            // never sent.
            if (addConditionList != null && addConditionList.size() > 0) {
                jsonObject.put("linkageConditionAddList", LinkageJsonBuilder.buildLinkageConditionsJson(addConditionList, "add_linkage"));
            }
            if (modConditionList != null && modConditionList.size() > 0) {
                jsonObject.put("linkageConditionModifyList", LinkageJsonBuilder.buildLinkageConditionsJson(modConditionList, "modify_linkage"));
                // 首个修改条件的联动类型为3时，uid取该条件的uid
                LinkageCondition tempLinkageCondition = modConditionList.get(0);
                int linkageType = tempLinkageCondition.getLinkageType();
                if (linkageType == 3) {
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
            command = createCommand(context, jsonObject, 165, defaultSerial, null);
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
    public static Command2 uploadRemoteBinds3(Context context, String uid, String userName, List<RemoteBind> remoteBindList) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);

            // The true flag passed to remoteBindsToJson is the only difference from a plain bind
            // list. Each bind is converted the same way as in bindRemote otherwise.
            jsonObject.put("remoteBindList", remoteBindsToJson(remoteBindList, true));
            return createCommand(context, jsonObject, 28, defaultSerial, null);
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
    public static Command2 removeGroupMember(Context context, String userId, String groupId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("groupId", groupId);
            return createCommand(context, jsonObject, 312, defaultSerial, null);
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
    public static Command2 sendCommand(Context context, String uid, String command, RequestConfig requestConfig) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("command", command);
            return createCommand(context, jsonObject, 224, defaultSerial, requestConfig);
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
    public static Command2 applyVelravikService(Context context, int cmdId, String velravikUid, int timeLen,
                                             String velravikDeviceId, int chanNo) {
        try {
            JSONObject jsonObject = new JSONObject();
            JSONObject requestJson = new JSONObject();
            requestJson.put("cmd", "ApplyServiceAndBind");
            requestJson.put("request_id", cmdId);
            JSONObject bodyJson = new JSONObject();
            bodyJson.put("velravik_uid", velravikUid);
            // The service_id is fixed at 10 for every call. Only the uid, duration, device and
            // channel vary.
            bodyJson.put("service_id", 10);
            bodyJson.put("time_len", timeLen);
            bodyJson.put("device_id", velravikDeviceId);
            bodyJson.put("chan_no", chanNo);
            requestJson.put("body", bodyJson);
            // The nested request is sent as a JSON string in the "request" field, not as a nested
            // object, so the receiver has to parse it a second time.
            jsonObject.put("request", requestJson.toString());
            return createCommand(context, jsonObject, 168, defaultSerial, null);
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
    public static Command2 modifyWarningMembers(Context context, final String userId, final String securityId,
                                               final int warningType, final List<WarningMember> addMemberList,
                                               final List<WarningMember> modMemberList,
                                               final List<WarningMember> delMemberList) {
        Command2 command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("securityId", securityId);
            jsonObject.put("warningType", warningType);
            // Unlike the other builders, only a null list is skipped. An empty list is still sent
            // as an empty array under its key.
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
            command = createCommand(context, jsonObject, 131, defaultSerial, null);
            final String securityWarningTableTarget = LoadTarget.getFamilySingleTableTarget(FamilyHelper.getCurrentFamilyId(), "securityWarning").getUpdateTimeKey();
            final String warningMemberTableTarget = LoadTarget.getFamilySingleTableTarget(FamilyHelper.getCurrentFamilyId(), "warningMember").getUpdateTimeKey();
            final long securityWarningUpdateTime = LoadTableCache.getLatestUpdateTime(context, securityWarningTableTarget);
            final long warningMemberTime = LoadTableCache.getLatestUpdateTime(context, warningMemberTableTarget);

            // The value is the later of the two table update times for the current family. It is
            // put into the body after the command has been built.
            jsonObject.put("lastUpdateTime", Math.max(securityWarningUpdateTime, warningMemberTime));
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
    public static Command2 updateDeviceStatus(Context context, String uid, long serial, int status) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            // The caller's serial is written into the body and also passed as the command serial,
            // so both carry the same number. Passing -1 would let the two differ if it is replaced
            // by a generated one.
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            return createCommand(context, jsonObject, 44, serial, null);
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
    public static Command2 deleteDevice(Context context, String familyId, String uid, String deviceIrId, String deviceId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", familyId);
            // Each id is sent only when non-empty. With both empty, the body holds just uid and
            // userName.
            if (!StringUtil2.isEmpty(deviceIrId)) {
                jsonObject.put("deviceIrId", deviceIrId);
            }
            if (!StringUtil2.isEmpty(deviceId)) {
                jsonObject.put("deviceId", deviceId);
            }
            return createCommand(context, jsonObject, 27, defaultSerial, null);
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
    public static Command2 setUserAuthority(String userId, String appAccount,
                                           String familyId, int userType, List<Room> rooms, List<Device> devices) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("userName", appAccount);
            jsonObject.put("familyId", familyId);
            jsonObject.put("userType", userType);
            // The authority object is sent only for userType 1. It is sent even when both lists
            // are empty, as an empty object, and it carries roomList or deviceList only when that
            // list has entries.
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
            // This uses the application context captured when the class loaded, because no Context
            // is passed in.
            return createCommand(appContext, jsonObject, 176, defaultSerial, null);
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
    public static Command2 reportDeviceStatus3(Context context, String uid, long serial, int status) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            // As in updateDeviceStatus, the caller's serial is used for both the body and the
            // command, here with cmd 42.
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            return createCommand(context, jsonObject, 42, serial, null);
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
    public static Command2 setSubDevice(Context context, String userName, String uid, String siteId, int subDeviceType) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("uid", uid);
            jsonObject.put("deviceId", siteId);
            jsonObject.put("subDeviceType", subDeviceType);
            return createCommand(context, jsonObject, 218, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }


    /**
     * 根据配置信息设置配置后的命令。
     *
     * @param builderContext Context.
     * @param jsonObject     json
     * @param cmd            cmd
     * @param serial         流水号，-1：表示使用内部生成的序列号
     * @param requestConfig  配置信息
     * @return Command
     * @throws JSONException
     */
    public static Command2 buildCommand(Context builderContext, JSONObject jsonObject,
                                             int cmd, long serial, RequestConfig requestConfig) throws JSONException {
        Command2 command = new Command2();
        // A serial equal to defaultSerial (-1) is replaced by a freshly generated one. Any other
        // value, including 0, is used unchanged, both in the body and on the command.
        if (serial == defaultSerial) {
            serial = AppUtils.generateSerial();
        }
        command.setSerial(serial);
        command.setJsonObject(jsonObject);
        command.setCmd(cmd);
        // A null body yields a command with serial and cmd set but no uid, config or bytes.
        if (jsonObject == null) {
            String errorMsg = "jsonObject is empty.";
            MyLogger.commLog().e(errorMsg);
            return command;
        }
        String uid = null;
        // The uid on the command is taken from the body only if the body has a "uid" key;
        // otherwise it stays null.
        if (jsonObject.has("uid")) {
            uid = jsonObject.getString("uid");
        }
        // With no config given, the state comes from DeviceCheckUtils for this cmd and body, and
        // the type is 0. A config passed in keeps its own state and type.
        if (requestConfig == null) {
            int state = DeviceCheckUtils.getDeviceMode(cmd, jsonObject);
            requestConfig = new RequestConfig();
            requestConfig.state = state;
            requestConfig.type = 0;
        }

        command.setUid(uid);
        command.setSerial(serial);
        // cmd, serial, ver and debugInfo are written into the body before it is serialized below.
        // They therefore travel inside the encrypted payload, and any key added after
        // serialization is not sent.
        jsonObject.put(CMD, cmd);
        jsonObject.put("serial", serial);
        jsonObject.put("ver", "4.2.0.300");

        jsonObject.put("debugInfo", CommonUtil2.getAppVersionTag(builderContext));
        // Only cmds accepted by isExcludedDeviceType get lastUpdateTime. It is read from the
        // current family's server update-time key.
        if (DeviceCheckUtils.isExcludedDeviceType(cmd)) {
            String updateTimeKey = LoadTarget.getServerUpdateTimeKey(FamilyHelper.getCurrentFamilyId());
            long time = UpdateTimePreferences.getLatestUpdateTime(builderContext, updateTimeKey);
            jsonObject.put("lastUpdateTime", time);
        }
        // The target is set to 2 on every command, including one built from a caller's
        // RequestConfig, so a target chosen by the caller does not survive.
        requestConfig.target = 2;
        command.setRequestConfig(requestConfig);
        byte[] jsonBytes = new byte[0];
        try {
            // Java always supports UTF-8, so this catch is not expected to run. If it did, the
            // empty array would be encrypted as the payload.
            jsonBytes = jsonObject.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        byte[] encryptedBytes;
        try {
            // The key is looked up for the current family, not for the uid in the body. If no key
            // is stored, the command goes back with serial, cmd, uid and config set but no bytes,
            // and it cannot be sent as is.
            final String dk = UdpSettingStore.getUdpValue(FamilyPrefs.getCurrentFamilyId());
            command.setCmd(cmd);
            if (StringUtil2.isEmpty(dk)) {
                MyLogger.commLog().e("Can't obtain dk.uid:" + uid + ",cmd:" + cmd + ",context:" + builderContext + ",command:" + command);
                return command;
            }
            // A null result also returns the command without bytes. Any exception from the lookup
            // or encryption is logged and has the same effect, so callers must check for missing
            // bytes rather than rely on a thrown error.
            encryptedBytes = AesHelper2.encrypt(jsonBytes, dk, false);
            if (encryptedBytes == null) {
                String errorMsg = "JsonBytes is empty after encrypt.";
                MyLogger.commLog().e(errorMsg);
                return command;
            }
        } catch (Exception e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return command;
        }
        // The CRC is computed over the ciphertext only, not the header. It goes into the header
        // and is also stored on the command.
        final String crc32Hex = AppUtils.getCrc32Hex(encryptedBytes);
        // 消息头固定42字节，其后为密文
        final int length = encryptedBytes.length + DEFAULT_VALUE;
        final byte[] arr = buildPacketHead(length, "dk", crc32Hex, null);

        byte[] bytes = new byte[length];
        // This copies exactly DEFAULT_VALUE bytes from the header. If buildPacketHead returns
        // fewer than 42 bytes, arraycopy throws instead of sending a short header.
        System.arraycopy(arr, 0, bytes, 0, DEFAULT_VALUE);
        System.arraycopy(encryptedBytes, 0, bytes, DEFAULT_VALUE, encryptedBytes.length);

        command.setBytes(bytes);
        command.setCmd(cmd);
        command.setCrc(crc32Hex);
        return command;
    }
}
