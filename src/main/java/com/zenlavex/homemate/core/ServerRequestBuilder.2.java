package com.zenlavex.homemate.core;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command2;
import com.zenlavex.homemate.bo.SpecialTimingGroup;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.AppNamePreferences;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.RomUtils;
import com.zenlavex.homemate.util.StringUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static factories that fill a JSON body and hand it, with a command number, a serial and an
 * optional RequestConfig, to buildCommand. Each one catches only JSONException and then returns
 * null, so callers must handle a null command. Other runtime exceptions, such as a
 * NullPointerException from a null argument, are not caught. Methods without a Context parameter
 * use appContext instead.
 */
public class ServerRequestBuilder {
    /**
     * Every builder passes this as the serial except requestStatusReport, which passes the
     * caller's serial. It is public and not final, so the value seen at call time is whatever it
     * holds then.
     */
    public static int defaultSerial = -1;
    public static final String sessionIdKey = "SessionId";
    public static final String crcKey = "CRC";
    public static String MODE_CONFIG_KEY = "modeConfig";
    /**
     * Read once, when the class is first loaded. The builders without a Context parameter (family,
     * theme and user-family requests) depend on it.
     */
    private static Context appContext = ViHomeApplication.getContext();

    /**
     * request FamilyDelJoin Command
     *
     * @param familyJoinId 家庭关联Id
     * @param type         关联操作类型
     * @return
     */
    public static Command2 requestFamilyDelJoin(String familyJoinId, int type) {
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
    public static Command2 requestAccessTokenList(Context context, List<String> accessTokenList) {

        try {
            JSONObject jsonObject = new JSONObject();
            // A null list leaves "accessTokenList" out of the body. An empty list sends an empty
            // array.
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
    public static Command2 requestThemeUpdate(String userName, String uid, JSONObject themeParameter) {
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

    public static Command2 requestTimingUpdate(Context context, String uid, String userName, Timing timing) {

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
            // timingType is both sent in the body and read below to choose the command. A null
            // timing throws before any of this and is not caught.
            jsonObject.put("timingType", timing.getTimingType());
            jsonObject.put("resourceId", timing.getResourceId());
            jsonObject.put("typeId", timing.getTypeId());
            jsonObject.put("isHD", timing.getIsHD());
            jsonObject.put("themeId", timing.getThemeId());
            int cmd;
            // timing types 3, 4 and 6 are updated with a separate command
            if (timing.getTimingType() == 3 || timing.getTimingType() == 4 || timing.getTimingType() == 6) {
                // The same three type values pick 212 over 57 in requestTimingDelete. Change both
                // sets together, or an update and a delete of one timing would use different
                // command families.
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
    public static Command2 requestSceneInfo(Context context, String userName, String sceneNo, int mode) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("sceneNo", sceneNo);
            // Only userName and sceneNo go into the body.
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
    public static Command2 requestKeyAction(Context context, String uid, String deviceId, int keyNo,
                                            int value, RequestConfig config) {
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
    public static Command2 requestPagedData(Context context, LoadTarget loadTarget, String userName,
                                            long updateTime, int pageIndex, String dataTypeServer,
                                            RequestConfig requestConfig) {
        try {
            JSONObject json = new JSONObject();
            // loadTarget must not be null. uid, familyId and tableName are always put, but a null
            // value drops the key. deviceId and extAddr are skipped when null or empty.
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
    public static Command2 requestThirdPartyLogin(Context context, String userName, String thirdUserName, String thirdId, String
            token, int registerType, String avatarUrl, String phone) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The userName argument is sent under the key "userId".
            jsonObject.put("userId", userName);
            jsonObject.put("thirdUserName", thirdUserName);
            jsonObject.put("thirdId", thirdId);
            jsonObject.put("token", token);
            jsonObject.put("registerType", registerType);
            jsonObject.put("file", avatarUrl);
            // Android's JSONObject.put drops the key when the value is null. Mapping null to ""
            // keeps "phone" present, while a null avatarUrl above removes "file" altogether.
            jsonObject.put("phone", phone == null ? "" : phone);
            return buildCommand(context, jsonObject, 122, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }


    public static Command2 requestTimingAdd(Context context, String uid, String userName, String
            deviceId, String timeId, int value1, int value2, int value3, int value4, int hour, int minute, int second, int week, String name, int freq,
                                            int pluseNum, String pluseData) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            // 根据实体类Timing为Json传输对象添加属性
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("name", name);
            // timeId goes under "order", the same key that requestTimingUpdate fills from
            // timing.getCommand().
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
            // An added timing always uses 55, and no timingType is sent. Only requestTimingUpdate
            // and requestTimingDelete switch on the type.
            return buildCommand(context, jsonObject, 55, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }


    public static Command2 requestTimingDelete(Context context, String uid, String userName, Timing timing) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            // timing must not be null. Only its id and type are read.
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

    public static Command2 requestUserFamilyBind(String userName, String familyId) {
        try {
            JSONObject jsonObject = new JSONObject();
            // userName is sent as "userId".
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
    public static Command2 requestDeviceByExtAddr(Context context, String uid, String deviceId, String extAddr) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            // deviceId is sent only as a fallback when extAddr is null or empty. extAddr itself is
            // always put, so "" is sent as an empty string and null removes the key.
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
    public static Command2 requestThirdPartyRegistration(Context context, String userName, String thirdId, String token, int registerType,
                                                         String avatarUrl, String country, String state, String city, String phone) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The userName argument becomes "thirdUserName". There is no separate user id in this
            // body.
            jsonObject.put("thirdUserName", userName);
            jsonObject.put("thirdId", thirdId);
            jsonObject.put("token", token);
            jsonObject.put("registerType", registerType);
            jsonObject.put("file", avatarUrl);
            // Location and phone are forced to "" for the same reason: a null would remove the
            // key. avatarUrl gets no such mapping.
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

    public static Command2 requestSpecialTimingGroupSync(Context context, SpecialTimingGroup
            specialTimingGroup, List<Timing> specialTimingList) {
        try {
            JSONObject jsonObject = new JSONObject();
            // A null group likewise becomes "null". It only fails at the new JSONObject below,
            // after the timing list has already been rewritten.
            String specialTimingGroupObjStr = new Gson().toJson(specialTimingGroup);
            // A null list serialises to "null", which JSONArray cannot parse. The resulting
            // JSONException makes the method return null. An empty list gives "[]", and the loop
            // does nothing.
            String timingListStr = new Gson().toJson(specialTimingList);
            // Gson names each array entry's fields after the Timing fields. The loop copies
            // "command" into "order", the key requestTimingUpdate uses for the same getCommand
            // value. Both keys stay, so {"command":"1"} becomes {"command":"1","order":"1"}.
            // isNull is true both for an absent key and a JSON null, and Gson leaves null fields
            // out by default, so a timing without a command gets no "order". getString turns a
            // non-string value into its string form.
            JSONArray array = new JSONArray(timingListStr);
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
    public static Command2 requestTimingGroupDelete(Context context, String timingGroupId) {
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
    public static Command2 requestDelayedSwitch(Context context, String uid, String userName, String deviceId, int delayTime, boolean isEnable, String extAddr) {
        // Delegates with type 0. Note the argument order: extAddr comes before type in the target.
        return requestDeviceDelayEnable(context, uid, userName, deviceId, delayTime, isEnable, extAddr, 0);
    }

    /**
     * request特殊设备后台已配置属性信息 Command
     *
     * @param attributeId 属性ID
     * @return
     */
    public static Command2 requestAttributeQuery(Context context, String uid, String deviceId, int attributeId) {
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
    public static Command2 requestThirdAccountUnbind(Context context, String thirdAccountId) {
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

    public static Command2 requestTimingGroupSync(Context context, TimingGroup timingGroup, List<Timing> timingList) {
        try {
            JSONObject jsonObject = new JSONObject();
            String timingGroupObjStr = new Gson().toJson(timingGroup);
            String timingListStr = new Gson().toJson(timingList);
            // Same conversion as requestSpecialTimingGroupSync: "command" is mirrored to "order"
            // on each entry. Null group or list ends in a JSONException and a null return. Both
            // sync methods send command 133.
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
    public static Command2 requestDevicePayload(Context context, String uid, String deviceType, String roomId, JSONObject deviceJson) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            // familyId is the current family at build time, not a parameter.
            // requestDeviceSsidPayload and requestRoomPayload do the same, and all three send
            // command 48.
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
    public static Command2 requestDeviceDelayEnable(Context context, String uid, String userName, String deviceId, int delayTime, boolean isEnable,
                                                    String extAddr, int type) {
        try {
            JSONObject jsonObject = new JSONObject();
            // uid is left out of the body when empty, but it is still passed unchanged to
            // getAllRequestStateConfig below.
            if (!TextUtils.isEmpty(uid)) {
                jsonObject.put("uid", uid);
            }
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("delayTime", delayTime);
            jsonObject.put("isEnable", isEnable);
            jsonObject.put("type", type);
            if (!StringUtil.isEmpty(extAddr)) {
                // extAddr is sent under the key "paramId", and only when StringUtil.isEmpty
                // reports it non-empty.
                jsonObject.put("paramId", extAddr);
            }

            // Shares command 118 with requestDeviceParamUpdate. The two bodies differ in
            // delayTime/isEnable versus value.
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
    public static Command2 requestFamilyQuery(String familyName) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The familyName argument is sent under the key "familyId".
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
    public static Command2 requestThirdPartyStatus(Context context, String thirdId, int accountPlateID) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("thirdId", thirdId);
            // accountPlateID is sent under the key "registerType", the same key the login and
            // registration bodies use.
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
    public static Command2 requestStatusReport(Context context, String uid, int cmd, long serial, int status) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            // The serial appears both in the body and as the command's own serial. The command
            // number also comes from the caller rather than being fixed here.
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
    public static Command2 requestDeviceSsidPayload(Context context, String uid, String deviceType, String ssid, String roomId, JSONObject deviceJson) {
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
    public static Command2 requestDeviceParamUpdate(Context context, String uid, String userName, String deviceId,
                                                    String extAddr, int type, String value) {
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

            // An empty value is omitted rather than sent as "".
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
    public static Command2 requestUserFamilyLink(String userId, String familyId) {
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
    public static Command2 requestClientInfoReport(Context context, String language, String system, String phoneToken) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("language", language);
            jsonObject.put("os", system);
            jsonObject.put("phoneToken", phoneToken);
            // brand is derived from the push token itself, so it follows whatever phoneToken is
            // passed.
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
    public static Command2 requestAuthorizedUnlock(Context context, String userId, String uid, String authorizedUnlockId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("authorizedUnlockId", authorizedUnlockId);
            // userId is sent under the key "userName".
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
    public static Command2 requestRoomPayload(Context context, String uid, String roomId, String deviceType, JSONObject deviceJson) {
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
    public static Command2 requestLogout(Context context, String userName, String uid, int type) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (!StringUtil.isEmpty(uid)) {
                jsonObject.put("uid", uid);
            }
            jsonObject.put("userName", userName);
            jsonObject.put("type", type);
            // logged before the token is added so that it does not reach the log
            MyLogger.wlog().i("logout jsonObject = " + jsonObject.toString());
            // The token is read here, after the log line, and added only when non-empty.
            String token = CommonUtil2.getToken(context);
            if (!StringUtil.isEmpty(token)) {
                jsonObject.put("token", token);
            }
            Command2 command = buildCommand(context, jsonObject, 56, defaultSerial, null);
            if (command != null) {
                RequestConfig requestConfig = command.getRequestConfig();
                // null was passed as the config, so the config is read back from the built
                // command. The dereference expects every non-null command to carry one. The type
                // is set only after building, so it is not part of the JSON body.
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
    public static Command2 requestUserFamilyDelete(String userId, String familyId) {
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
    public static Command2 requestBlueExtAddrPassword(Context context, String uid, String phoneId, String password) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            // phoneId is sent under the key "blueExtAddr".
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
    public static Command2 requestDeviceUserBind(Context context, String userName, String uid, int type, String deviceId) {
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
    public static Command2 requestDeviceInfo(Context context, String uid, String deviceId, RequestConfig
            requestConfig) {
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
    public static Command2 requestMessageRead(Context context, String userId, String messageId) {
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

    public static Command2 requestDeviceTypesQuery(Context context, String uid, String deviceId, String language,
                                                   List<String> typeList) {
        try {
            JSONObject jsonObject = new JSONObject();
            // uid and deviceId are added only when non-empty, so either may be absent from the
            // body.
            if (!TextUtils.isEmpty(uid)) {
                jsonObject.put("uid", uid);
            }
            if (!TextUtils.isEmpty(deviceId)) {
                jsonObject.put("deviceId", deviceId);
            }
            JSONArray typeArr = new JSONArray();
            // typeList must not be null. The loop would throw a NullPointerException, which this
            // catch does not handle. An empty list sends an empty "typeArr".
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

}
