package com.zenlavex.homemate.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command2;
import com.zenlavex.homemate.bo.Linkage;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.SpecialTimingGroup;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.bo.authority.AuthorityPermission;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.AuthorityJsonUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.LinkageJsonBuilder;
import com.zenlavex.homemate.util.StringUtil2;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static builders for request bodies. Each fills a JSONObject and hands it to buildCommand with a
 * fixed numeric code. Several methods share a code, for example 15, 115, 117 and 134. A
 * JSONException is printed and logged, and the method then returns null, so callers must handle a
 * null Command2. A null value passed to JSONObject.put removes that key, so null strings are
 * simply absent from the body.
 */
public class ServerRequestBuilder {

    public static final String sessionIdKey = "SessionId";// session_id的key
    public static final String crcKey = "CRC";// crc key
    /**
     * Taken from ViHomeApplication once, at class initialisation. It is used by the builders that
     * take no Context parameter.
     */
    private static Context appContext = ViHomeApplication.getContext();
    /**
     * Passed as the serial by builders that are not given one by the caller.
     */
    public static int defaultSerial = -1;
    public static String curtainType = "curtain";
    public static String FIND_TYPE = "find";
    public static String MODE_CONFIG_KEY = "modeConfig";
    public static final String MODE_CONFIG = "modeConfig";
    public static final String FIND = "find";
    public static final String UTC = "utc";

    /**
     * 带脉冲参数的控制设备请求
     */
    public static Command2 controlDeviceWithPulse(Context context, String uid,
                                                  String userName, String deviceId, String order, int value1, int value2,
                                                  int value3, int value4, int delayTime, int qualityOfService,
                                                  int defaultResponse, int freq, int pluseNum, String pluseData) {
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
    public static Command2 controlDevice(Context context, String uid,
                                         String userName, String deviceId, int addrMode, int groupId,
                                         String order, int value1, int value2, int value3, int value4, int delayTime,
                                         int qualityOfService, int defaultResponse, boolean isWholeDevice, RequestConfig config) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("userName", userName);
            json.put("deviceId", deviceId);
            if (addrMode == 1) {
                // With addrMode 1, groupId is always sent. addrMode itself is left out when order
                // is empty or is "add group" / "delete group", compared case-insensitively. For
                // any other addrMode neither key is sent.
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
            // Whole-device control discards the caller's delayTime and uses the stored level delay
            // for deviceId. This must run before delayTime is put below, or the caller's value
            // would be sent instead. forWholeDevice appears only when true.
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
            // On a MixPad build talking to a MixPad uid, the caller's config is replaced by a
            // local-only config. Any config passed in is then ignored.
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
    public static Command2 addDevice(Context context, String uid,
                                     String userName, int appDeviceId, String deviceName, int deviceType,
                                     String roomId, String irDeviceId, String deviceId, String company,int subDeviceType) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("userName", userName);
            json.put("appDeviceId", appDeviceId);
            json.put("deviceId", deviceId);
            // deviceName is left out when empty, so an empty name is never sent.
            if (!StringUtil2.isEmpty(deviceName)) {
                json.put("deviceName", deviceName);
            }
            json.put("deviceType", deviceType);
            // roomId is sent only when deviceType is not -1.
            if (deviceType != -1) {
                json.put("roomId", roomId);
            }
            if (!TextUtils.isEmpty(company)) {
                // company为空时不上传该字段
                json.put("company", company);
            }
            json.put("irDeviceId", irDeviceId);

            // subDeviceType is only sent for deviceType 5 and is ignored for every other type.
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
    public static Command2 addDeviceWithExtAddr(Context context, String uid,
                                                String userName, int appDeviceId, String deviceName, int deviceType,
                                                String roomId, String irDeviceId, String deviceId, String company, String extAddr, String model, int subDeviceType) {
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
            // Same roomId and subDeviceType rules as addDevice. extAddr is always put, so it is
            // dropped only when null. model is dropped when null or empty.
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
    public static Command2 setSecurityArm(Context context, String uid,
                                          String userName, String destDeviceId, int isArm, int delay) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("userName", userName);
            // destDeviceId is sent under "securityId".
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
    public static Command2 setDeviceParam(Context context, String userName,
                                          String uid, String deviceId, String paramId, int paramType,
                                          String paramValue, boolean isOnlyToServer, JSONArray deviceSettings,
                                          boolean isOnlyToDevice, int createTime) {
        try {

            //构建命令
            JSONObject json = new JSONObject();
            json.put("userName", userName);
            // uid is optional here. An empty uid leaves the key out.
            if (!TextUtils.isEmpty(uid)) {
                json.put("uid", uid);
            }
            json.put("deviceId", deviceId);
            json.put("paramId", paramId);
            json.put("paramType", paramType);
            json.put("paramValue", paramValue);
            json.put("isOnlyToServer", isOnlyToServer);
            json.put("createTime", createTime);

            // isOnlyToDevice is only present when true. isOnlyToServer, by contrast, is always
            // sent.
            if (isOnlyToDevice) {
                json.put("isOnlyToDevice", isOnlyToDevice);
            }

            // Any non-null deviceSettings, even an empty array, switches the body to batch form.
            // paramId, paramType and paramValue are put first and then removed, while
            // isOnlyToServer, createTime and the optional isOnlyToDevice stay in the body.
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
    public static Command2 setDeviceStatus(Context context, String uid, long serial, int status) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            // The caller's serial is both written into the body and passed as the command serial.
            json.put("serial", serial);
            json.put("status", status);
            Command2 command;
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
    public static Command2 addLinkage(Context context, Linkage linkage, List<LinkageCondition> linkageConditionList,
                                      List<LinkageOutput> linkageOutputList) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", linkage.getUid());
            json.put("userName", linkage.getUserName());
            json.put("familyId", linkage.getFamilyId());
            json.put("linkageName", linkage.getLinkageName());
            json.put("type", linkage.getType());
            json.put("conditionRelation", linkage.getConditionRelation());
            json.put("mode", linkage.getMode());
            // A null or empty list leaves the key out entirely rather than sending an empty array.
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
    public static Command2 cancelCountdown(Context context, String uid,
                                           String userName, String countdownId) {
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
    public static Command2 setAlarmLevel(Context context, String userName,
                                         String uid, String deviceId, int alarmLevel, int delayTime) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("userName", userName);
            json.put("deviceId", deviceId);
            json.put("alarmLevel", alarmLevel);
            json.put("delayTime", delayTime);

            // Forced remote-only, whatever the caller needs.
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
    public static Command2 setMuteStatus(Context context, String userName,
                                         String uid, String deviceId, int muteStatus, int delayTime) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("userName", userName);
            json.put("deviceId", deviceId);
            json.put("muteStatus", muteStatus);
            json.put("delayTime", delayTime);

            // Forced remote-only, like setAlarmLevel.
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
    public static Command2 queryUserType(Context context, String uid, long serial,
                                         boolean isAdmin) {
        try {
            JSONObject json = new JSONObject();
            // user_type is sent only for admin queries. Otherwise the body carries uid alone.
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
    public static Command2 queryUserById(String uid, int userId) {
        // Uses the application context and a freshly generated serial instead of defaultSerial.
        // The exception is only printed, not logged through MyLogger.
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("userId", userId);
            // The uid is also set on the returned command object, not only in the body.
            Command2 command = buildCommand(appContext, json,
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
    public static Command2 queryFamily2(Context context, String familyId) {
        try {
            JSONObject json = new JSONObject();
            // An empty familyId sends an empty body.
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
    public static Command2 checkPhoneStatus(Context context, String phone, int type, String areaCode, RequestConfig config, int checkStatus) {
        try {
            JSONObject json = new JSONObject();
            json.put("phone", phone);
            json.put("type", type);
            json.put("areaCode", areaCode);
            // Zero and positive values are sent. Negative values leave checkStatus out entirely.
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
    public static Command2 setUserItem(Context context, String uid, long serial, String value, String item, int userId) {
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
    public static Command2 queryFamilyUsers(String userId,
                                            String familyId, RequestConfig requestConfig) {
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

    public static Command2 setGeneralGate(Context context, String operation, String uid, String deviceId, String generalGate) {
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
     * The group is serialized together with the timings. Each timing's "command" is copied to
     * "order", as in setTimingList.
     */
    public static Command2 setTimingGroup(Context context, TimingGroup timingGroup, List<Timing> timingList) {
        try {
            JSONObject json = new JSONObject();
            Gson gson = new Gson();
            String groupModel = gson.toJson(timingGroup);
            String listModel = gson.toJson(timingList);
            // Gson writes each Timing's field names. Every entry that has a non-null "command"
            // also gets the same text under "order", and "command" is kept as well. Gson leaves
            // out null fields by default, so isNull is true and no "order" is added.
            JSONArray jsonArray = new JSONArray(listModel);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json2Object = jsonArray.getJSONObject(i);
                if (!json2Object.isNull("command")) {
                    json2Object.put("order", json2Object.getString("command"));
                }
            }
            // This guard only checks the serialized text. Gson returns a string even for a null
            // group.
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

    public static Command2 setTimingList(Context context, List<Timing> timingList) {
        try {
            JSONObject json = new JSONObject();
            Gson gson = new Gson();
            String listModel = gson.toJson(timingList);
            // A null timingList serializes to the text "null". That fails to parse as a JSONArray,
            // so the method returns null. An empty list sends an empty timingList.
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

    public static Command2 setSpecialTiming(Context context, SpecialTimingGroup timingGroup, List<Timing> timingList) {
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
            // timingGroup is always put here, unlike setTimingGroup, which guards the serialized
            // group first.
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
    public static Command2 buildUidListCommand(Context context, List<String> uidList) {
        try {
            JSONObject json = new JSONObject();
            JSONArray uidArray = new JSONArray();
            // A null or empty uidList still sends "uidList" as an empty array. The command always
            // goes out remote-only.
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
    public static Command2 deleteDevice(Context context, String uid,
                                        String userName, String deviceId, String extAddr, boolean isOnlyToServer) {
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("userName", userName);
            // deviceId and extAddr are each sent only when non-empty. Either one may identify the
            // device, and both can be absent.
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

    public static Command2 setMusicIdList(String usreName, JSONArray musicList) {
        try {
            JSONObject json = new JSONObject();
            // The list is sent as its JSON text, a string, not as a nested array. musicList must
            // not be null. The usreName argument goes under the "uid" key.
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
    public static Command2 setAuthorityList(String uid, String familyId, int type, List<AuthorityPermission> authList) {
        try {
            JSONObject json = new JSONObject();
            // The uid parameter is sent under "userId", not "uid".
            json.put("userId", uid);
            json.put("familyId", familyId);
            json.put("authorityType", type);
            // authList is converted by AuthorityJsonUtil and sent under "dataList".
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
    public static Command2 setSecurityArmOnline(Context context, String userName, String familyId,
                                                String destDeviceId, int isArm, int delay, int online) {
        // Same code as setSecurityArm, but familyId replaces uid, and online is sent as
        // "checkOnline".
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
    public static Command2 execRemoteCommand(Context context, String uid, String userName, RemoteBind remoteBind, Boolean isElf) {
        // Shares code 15 with controlDevice. The order is fixed to "exec cmd", and the binding
        // payload goes under "dcmd".
        try {
            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("userName", userName);
            json.put("deviceId", remoteBind.getDeviceId());
            json.put("order", "exec cmd");
            // isElf is unboxed here, so it must not be null. The NullPointerException that a null
            // value throws is not caught by the JSONException handler.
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
        // deviceName and roomId are sent as a pair, and only when both are non-empty. If either
        // one is empty, neither key is sent.
        if (StringUtil2.isNotEmpty(remoteBind.getDeviceName()) && StringUtil2.isNotEmpty(remoteBind.getRoomId())) {
            json.put("deviceName", remoteBind.getDeviceName());
            json.put("roomId", remoteBind.getRoomId());
        }
        return json;
    }

}
