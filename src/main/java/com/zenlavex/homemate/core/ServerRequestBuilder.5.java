package com.zenlavex.homemate.core;

import android.content.Context;
import android.text.TextUtils;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command2;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.StringUtil2;

import java.io.UnsupportedEncodingException;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static factories for server commands: each fills a JSON body and hands it to buildCommand with a
 * numeric command code and a serial. Most catch JSONException and return null, so callers must
 * handle a null command.
 */
public class ServerRequestBuilder {

    public static final String STATUS = "status";
    public static final String UID = "uid";
    public static final String DEVICE_ID = "deviceId";
    public static final String LAST_UPDATE_TIME = "lastUpdateTime";
    public static final String sessionIdKey = "SessionId";
    public static final String crcKey = "CRC";
    public static final String DEBUG_INFO = "debugInfo";
    /**
     * Public and non-final: reassigning it changes the serial of every builder that uses it. Only
     * syncUpdates and syncAuthorizedUser pass a serial of their own.
     */
    public static int defaultSerial = -1;
    /**
     * Captured once when the class loads; only queryUserFamily uses it, since that builder takes
     * no Context.
     */
    private static Context appContext = ViHomeApplication.getContext();

    /**
     * Shares command 136 with updateTimingGroupType, which also sends "type".
     */
    public static Command2 timingGroupPause(Context context, String timingGroupId, int isPause) {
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

    public static Command2 verifySmsCode(Context context, String userName, String smsCode, String areaCode) {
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
     * The arg carries only keyNo; JSONException is thrown to the caller, not swallowed.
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
     * Builds {"server":"key","name":"bind","arg":{...}}. JSONException propagates to the caller.
     */
    public static JSONObject bindPayload(RemoteBind remoteBind) throws JSONException {
        MyLogger.hzqLog().d("SelectBindTypeActivity3, pluseData: " + remoteBind.getPluseData());
        JSONObject targetJson = new JSONObject();
        targetJson.put("server", "key");
        targetJson.put("name", "bind");

        JSONObject argJson = new JSONObject();
        argJson.put("type", remoteBind.getBindTypeDesc());
        argJson.put("keyNo", remoteBind.getKeyNo());
        // For non-deviceId targets the bound device goes out as targetId. Its uid is added only
        // when DeviceDao knows the device and it is not a Wi-Fi device.
        if (!ProductManager.getInstance().isDeviceIdTarget(remoteBind.getDeviceId())) {
            String bindedDeviceId = remoteBind.getBindedDeviceId();
            argJson.put("targetId", bindedDeviceId);
            Device device = DeviceDao.getInstance().getDevice(bindedDeviceId);
            if (device != null && !ProductManager.isWifiDevice(device)) {
                argJson.put("uid", device.getUid());
            }
            // This placeholder is replaced at the later put of "value" whenever the value block
            // runs, since put overwrites an existing key.
            argJson.put("value", new JSONObject());
        } else {
            argJson.put("deviceId", remoteBind.getBindedDeviceId());
        }
        argJson.put("order", remoteBind.getCommand());
        // && binds tighter than ||, so the value block is skipped only when the device is a
        // mix-control device, supports mix control, and the command is one of the three mixctrl2
        // orders. In that case the targetId branch keeps its empty "value" and the deviceId branch
        // sends no "value" at all.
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
            // pluseData is sent when the bound device needs it or the command is "voice intercom",
            // whatever the device.
            if (ProductManager.needsPluseData(DeviceDao.getInstance().getDevice(remoteBind.getBindedDeviceId()))
                    || StringUtil2.isEqual("voice intercom", remoteBind.getCommand())) {
                valueJson.put("pluseData", pluseDataOf(remoteBind));
            }
            // freq and pluseNum are omitted when zero or negative, unlike updateDeviceCommand,
            // which always sends both.
            if (remoteBind.getFreq() > 0) {
                valueJson.put("freq", remoteBind.getFreq());
            }
            if (remoteBind.getPluseNum() > 0) {
                valueJson.put("pluseNum", remoteBind.getPluseNum());
            }
            argJson.put("value", valueJson);
        }
        targetJson.put("arg", argJson);
        return targetJson;
    }

    public static Command2 modifyNickname(Context context, String nickname) {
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

    public static Command2 updateLocation(Context context, String userName, double longitude, double latitude) {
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

    public static Command2 updateTimingGroupType(Context context, String timingGroupId, int isPause, int type) {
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

    public static Command2 setDeviceDelay(Context context, String uid, String deviceId, int delayTime) {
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

    /**
     * Public and non-final; wrapCurtain reads it at call time, so reassigning it changes the
     * wrapper key.
     */
    public static String curtainType = "curtain";

    /**
     * Nests the given object under the curtainType key. On JSONException the empty wrapper is
     * returned, not null.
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

        // The head is 42 bytes: "hd" at 0-1 and the command written from offset 2. Bytes 4-5 hold
        // the serial's first two chars, uid bytes start at 6, and the session id fills 10-41.
        byte[] buffer = new byte[42];
        char[] start = "hd".toCharArray();
        buffer[0] = (byte) start[0];
        buffer[1] = (byte) start[1];
        StringUtil2.writeInt(buffer, cmd, 2);
        // The serial must have at least two chars or this throws; any chars after the second are
        // ignored.
        char[] next2Chars = serial.toCharArray();
        buffer[4] = (byte) next2Chars[0];
        buffer[5] = (byte) next2Chars[1];
        // The uid must encode to at most 36 bytes or the loop runs past buffer. Only bytes 0-9 are
        // copied into buffer2, so only the first 4 uid bytes reach the head; a 12-byte uid keeps 4
        // and drops 8.
        byte[] uidBytes = StringUtil2.toBytes(uid);
        for (int i = 6; i < 6 + uidBytes.length; i++) {
            buffer[i] = uidBytes[i - 6];
        }

        // A null session id becomes 32 spaces, so the session field is space-filled rather than
        // left zero.
        if (sessionId == null) {
            sessionId = "";
            for (int i = 0; i < 32; i++) {
                sessionId = sessionId + " ";
            }
        }

        byte[] buffer2 = new byte[42];
        System.arraycopy(buffer, 0, buffer2, 0, 10);

        // When StringUtil2.isEmpty reports the id empty, bytes 10-41 stay zero and only a warning
        // is logged.
        if (!StringUtil2.isEmpty(sessionId)) {
            byte[] tmp = new byte[0];
            try {
                tmp = sessionId.getBytes("UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
            // Exactly 32 bytes are copied, so the session id must encode to at least 32 UTF-8
            // bytes. Anything past the 32nd byte is dropped.
            System.arraycopy(tmp, 0, buffer2, 10, 32);
            return buffer2;
        }
        MyLogger.commLog().w("getHead()-sessionId is empty");
        return buffer2;
    }


    public static Command2 queryDevicesByType(Context context, String uid, String userName, int type) {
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
     * The pluseDate parameter is sent under the "pluseData" key, and every field is sent even when
     * zero or null.
     */
    public static Command2 updateDeviceCommand(Context context, String uid, String userName, String deviceId, String order, int value1, int value2, int value3, int value4, int time, String name, int freq, int pluseNum, String pluseDate, String themeId) {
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
    public static Command2 syncUpdates(Context context, String uid, long lastUpdateTime) {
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

    public static Command2 checkUserType(Context context, String userName, int type) {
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
     * deviceName and company are sent only when non-empty, and roomId is left out when deviceType
     * is -1. The irDeviceId key carries resultUid.
     */
    public static Command2 addDevice(Context context, String uid, String userName, String deviceName, int deviceType, String roomId, String resultUid, String deviceId, String company) {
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
     * Same body as addDevice; only the command code differs (115 instead of 17).
     */
    public static Command2 addIrDevice(Context context, String uid, String userName, String deviceName, int deviceType, String roomId, String resultUid, String deviceId, String company) {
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
    public static Command2 addCamera(Context context, String uid, String userName, int authorizeType, String cameraUid) {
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


    public static Command2 uploadMessagePush(Context context, MessagePush messagePush) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", messagePush.getUid());
            jsonObject.put("type", messagePush.getType());
            // The "deviceId" key carries the task id, and familyId is sent only when non-empty.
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

    public static Command2 queryUserFamily(String userId, String familyId) {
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
     * accessToken is carried in loginParam.userName and appSetupId in loginParam.md5Password. Here
     * a JSONException is printed but not sent to MyLogger.
     */
    public static Command2 loginWithAccessToken(Context context, LoginParam loginParam, RequestConfig requestConfig) {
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


    public static Command2 loginWithOneKey(final Context context, final LoginParam loginParam, RequestConfig requestConfig) {
        try {
            JSONObject json = new JSONObject();
            int cmd;
            // Flag 3 sends the token from userName with command 332. Flag 4 sends phone from
            // userName and the token from md5Password with command 335. Any other flag sends
            // command -1 with only sysVersion in the body.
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

    public static Command2 loginWithSmsCode(Context context, LoginParam loginParam, RequestConfig requestConfig) {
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

    public static Command2 loginWithPassword(Context context, LoginParam loginParam, RequestConfig requestConfig) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", loginParam.userName);
            // Null or empty passwords are put unchanged, so toUpperCase is never called on null.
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

    public static Command2 registerAccount(Context context, String phone, String email, String password, String country, String state, String city, String areaCode) {
        // Returns null before building anything, because the password is uppercased below and must
        // be non-null.
        if (TextUtils.isEmpty(password)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", phone);
            jsonObject.put("email", email);
            // 密码转成大写
            jsonObject.put("password", password.toUpperCase());
            // org.json put with a null value removes the key, so these fields fall back to "" to
            // keep every key present.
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


    public static Command2 requestEmailCode(Context context, String userName, int type, RequestConfig config) {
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
     * Both passwords must be non-null; the toUpperCase NullPointerException is not caught here and
     * propagates to the caller.
     */
    public static Command2 changePassword(Context context, String oldPassword, String newPassword) {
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

    public static Command2 resetDevice(Context context, String uid, int versionId, int resetType, RequestConfig requestConfig) {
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
     * Shares command 220 with deleteRemoteBindWithDevice, which also sends deviceName and roomId.
     */
    public static Command2 deleteRemoteBind(Context context, String uid, String userName, RemoteBind remoteBind) {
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

    public static Command2 deleteRemoteBindWithDevice(Context context, String uid, String userName, String deviceName, String roomId, RemoteBind remoteBind) {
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

    public static Command2 queryWifiDevices(Context context, String userName, String userId, String familyId, long lastUpdateTime, int pageIndex, String dataType) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("userId", userId);
            jsonObject.put("familyId", familyId);
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("dataType", dataType);
            // 早于1577808000的时间戳按0处理
            lastUpdateTime = lastUpdateTime < 1577808000L ? 0L : lastUpdateTime;
            jsonObject.put("lastUpdateTime", lastUpdateTime);

            // deviceFlag is 1 on a MixPad device and 0 otherwise.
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
     * Sends the binds under "remoteBindArray" with flag true and command 360. uploadRemoteBindList
     * uses "remoteBindList", flag false and command 29.
     */
    public static Command2 uploadRemoteBinds2(Context context, String uid, String userName, List<RemoteBind> remoteBinds) {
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

    public static Command2 uploadRemoteBindList(Context context, String uid, String userName, List<RemoteBind> remoteBinds) {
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


    public static Command2 syncAuthorizedUser(Context context, String userId, long lastUpdateTime, String name, String extAddr,
                                              int modifiedRecord, int unique, int authorizedId, int delFlag) {
        try {
            JSONObject json = new JSONObject();
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            // This delFlag is overwritten by the later put of the delFlag parameter, so the
            // parameter is what gets sent.
            jsonObject.put("delFlag", 0);
            jsonObject.put("modifiedRecord", modifiedRecord);
            jsonObject.put("uniqueId", unique);
            jsonObject.put("authorizedId", authorizedId);
            jsonObject.put("userId", userId);
            jsonObject.put("extAddr", extAddr);
            // familyId comes from the current family, not from a parameter.
            jsonObject.put("familyId", FamilyHelper.getCurrentFamilyId());
            jsonObject.put("name", name);
            jsonObject.put("delFlag", delFlag);
            jsonArray.put(jsonObject);
            json.put("userList", jsonArray);
            // lastUpdateTime is passed as the serial, and userList always holds exactly one entry.
            return buildCommand(context, json, 294, lastUpdateTime, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
            return null;
        }
    }


}
