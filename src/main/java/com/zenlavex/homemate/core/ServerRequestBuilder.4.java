package com.zenlavex.homemate.core;

import android.content.Context;
import android.text.TextUtils;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command2;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.lock.BleLockAuthUnLock;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.model.CommonDataModel;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.SessionKeyStore;
import com.zenlavex.homemate.sharedPreferences.SessionPrefs;
import com.zenlavex.homemate.sharedPreferences.SocketModeCache;
import com.zenlavex.homemate.sharedPreferences.UpdateTimePreferences;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;
import com.zenlavex.homemate.socket.SocketConnectionManager;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtils;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.ConvertUtils;
import com.zenlavex.homemate.util.DeviceCheckUtils;
import com.zenlavex.homemate.util.NetworkUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 后台命令构造类
 */

public class ServerRequestBuilder {
    /**
     * buildCommand compares against this sentinel to decide whether to generate a new serial.
     */
    public static int defaultSerial = -1;
    public static final String VER = "ver";
    public static final String CMD = "cmd";
    public static final String SERIAL = "serial";

    public static final String sessionIdKey = "SessionId";

    //配置网关模式
    public static String MODE_CONFIG = "modeConfig";

    /**
     * This is captured once when the class loads. Methods without a Context parameter build their
     * commands with it.
     */
    private static Context appContext = ViHomeApplication.getContext();

    /**
     * 发送登录后带token的用户名到服务器
     */
    public static Command2 sendUserToken(String username, String token) {
        // This stays null when building the payload throws, so callers must handle a null command.
        Command2 command = null;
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
     * @return Command2
     */
    public static Command2 updateDoorUser(Context context, DoorUserBind bind, Map<String, Object> otherMap, long lastUpdateTime) {
        Command2 command;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            if (bind != null) {
                jsonObject.put("extAddr", bind.getExtAddr());
                jsonObject.put("authorizedId", bind.getAuthorizedId());
                jsonObject.put("uid", bind.getUid());
            }
            // Map entries are written after the bind fields and may overwrite extAddr,
            // authorizedId or uid. The familyId written after them always wins.
            if (!CollectionUtils.isEmptyMap(otherMap)) {
                for (Map.Entry<String, Object> entry : otherMap.entrySet()) {
                    // JSONObject.put with a null value removes the key, so null map values are
                    // sent as empty strings to keep the key present.
                    jsonObject.put(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
                }
            }
            // userUpdateTime is sent only for a positive time; 0 or a negative value leaves it
            // out.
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
     * @return Command2
     */
    public static Command2 queryUserProfile(Context context, String username) {
        Command2 command;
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
     * @return Command2
     */
    public static Command2 updateFamilyName(String userId, String familyId, String familyName) {
        Command2 command = null;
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
     * @return Command2
     */
    public static Command2 deleteFamilyUser(String userId, String familyId, String uid) {
        Command2 command = null;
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
     * @return Command2
     */
    public static Command2 uploadBleLockAuth(Context context, BleLockAuthUnLock auth) {
        Command2 command2 = null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(JsonParser2.getInstance().toJson2(auth));
            // isNull is false only when userId is present and not JSON null, so an existing userId
            // is stripped from the serialized lock auth before sending.
            if (!jsonObject.isNull("userId")) {
                jsonObject.remove("userId");
            }
            command2 = buildCommand(context, jsonObject, 246, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command2;
    }

    /**
     * 查询家庭信息
     *
     * @return Command2
     */
    public static Command2 queryFamily(Context context, String familyId) {
        Command2 command;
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
    public static Command2 setFloorInfo(Context context, String userName, String floorId, String floorName) {
        Command2 command;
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
     * @return Command2
     */
    public static Command2 queryConditions(Context context, String familyId, String userId, JSONArray jsonArray, int readCount) {
        Command2 command;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("familyId", familyId);
            jsonObject.put("userId", userId);
            jsonObject.put("conditionList", jsonArray);
            jsonObject.put("readCount", readCount);
            // A supplied config skips DeviceCheckUtils.getDeviceMode, so routing follows its state
            // and target instead.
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
     * @return Command2
     */
    public static Command2 sendDeviceUser(Context context, Device device, int permit) {
        Command2 command = null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // device must be non-null; a null device throws outside the JSONException catch.
            jsonObject.put("uid", device.getUid());
            jsonObject.put("deviceId", device.getDeviceId());
            // permit is sent under the userId key.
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
     * @return Command2
     */
    public static Command2 sendCommand(int cmd, JSONObject jsonObject) {
        Command2 command = null;
        try {
            // The caller's JSONObject is extended in place with cmd, serial and the other header
            // fields; a null object gives a command without bytes.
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
    public static Command2 createUser(Context context, String uid, String userName,
                                      String homeName, String countryCode, String country) {
        // isOnlyToServer is false, so that key is left out of the payload.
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
    public static Command2 queryDeviceData(Context context, String uid, String familyId, String deviceId, int dataType) {
        Command2 command;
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
    public static Command2 queryUser(Context context, String uid) {
        Command2 command = null;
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
     * @return Command2
     * @throws JSONException
     */

    public static Command2 buildCommand(Context context, JSONObject jsonObject, int cmd, long serialParam, RequestConfig config) throws JSONException {
        Command2 command = new Command2();
        long serial;
        // -1 asks for a freshly generated serial. Any other value, such as the one passed by
        // resendCommand, is kept as given.
        if (serialParam == defaultSerial) {
            serial = AppUtils.generateSerial();
        } else {
            serial = serialParam;
        }
        command.setSerial(serial);
        command.setJsonObject(jsonObject);
        command.setCmd(cmd);
        // A null payload yields a Command2 carrying only serial and cmd, with no uid, config or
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
        if (jsonObject.has("uid")) {
            uid = jsonObject.getString("uid");
        }
        // Without a caller config, the mode comes from the command and payload and a fresh config
        // is built. createdConfig records this, because only a self-built config may consult the
        // cached socket mode and the network state below.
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
        // Default-code commands and cmd 0 skip routing entirely. They keep local false and a null
        // session id, and are encrypted without a looked-up key.
        boolean defaultCode = AppUtils.isDefaultCode(cmd);
        if (!defaultCode && cmd != 0) {
            if (!StringUtil2.isEmpty(uid)) {
                // Mode 1 always goes to the hub directly and mode 2 always goes to the server. Any
                // other mode falls through to the rules below.
                if (mode == 1) {
                    local = true;
                    socketMode = 0;
                } else if (mode != 2) {
                    // With a caller config, its target alone picks the route. The same config
                    // object is later given the final target and attached to the command, so the
                    // caller's object is changed too.
                    if (!createdConfig) {
                        // 调用方给定的配置：目标为0时走本地
                        local = config.target == 0;
                        socketMode = 1;
                    } else {
                        // The per-uid cached socket mode decides whether local is tried at all;
                        // only mode 0 prefers the local connection.
                        socketMode = SocketModeCache.getSocketMode(context, uid);
                        // Network type 2 forces the server path. A cached local preference is
                        // reset to 1, so later requests for this hub also start from the server.
                        if (NetworkUtil.getNetworkType(context) != 2) {
                            if (socketMode == 0) {
                                // Local is used only when the hub session is logged in and a
                                // socket to that uid is connected. Otherwise the server is tried,
                                // even though local is preferred.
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
                            if (socketMode == 0) {
                                SocketModeCache.setSocketMode(context, uid, 1);
                            }
                            socketMode = 1;
                            local = false;
                        }
                    }
                }
            }
            // The session id must match the route: the hub's gateway session for local requests,
            // the server session otherwise. An empty uid always lands on the server session.
            if (local) {
                sessionId = SessionPrefs.getGatewaySessionId(context, uid);
            } else {
                sessionId = SessionPrefs.getServerSessionId(context);
            }
        }

        // The uid is set only when the payload carries one; a command without it never takes the
        // local route.
        command.setUid(uid);
        command.setSerial(serial);
        // These fields are written into the caller's JSONObject itself and replace any earlier
        // cmd, serial or uniSerial. This lets a resend reuse an already built payload.
        jsonObject.put(CMD, cmd);
        jsonObject.put(SERIAL, serial);
        jsonObject.put("clientType", 1);
        // uniSerial is wall-clock milliseconds and is also the command timestamp, so it changes on
        // every build even when the serial is reused.
        long uniSerial = System.currentTimeMillis();
        command.setTimeStamp(uniSerial);
        jsonObject.put("uniSerial", uniSerial);
        jsonObject.put("serverRecord", false);
        // This fallback version is sent unless this is a ZhiJia build with a non-empty version
        // name.
        String bigVersion = "4.2.0.300";
        if (AppUtils.isZhiJiaBuild()) {
            String versionName = AppUtils.getVersionName(context);
            if (!TextUtils.isEmpty(versionName)) {
                bigVersion = versionName;
            }
        }
        jsonObject.put(VER, bigVersion);
        jsonObject.put("debugInfo", CommonUtil2.getAppVersionTag(context));//调试信息
        // For commands selected by isExcludedDeviceType, the stored last update time of the
        // current family is added to the payload.
        if (DeviceCheckUtils.isExcludedDeviceType(cmd)) {
            //补充上次更新时间
            jsonObject.put("lastUpdateTime", UpdateTimePreferences.getLatestUpdateTime(context, LoadTarget.getServerUpdateTimeKey(FamilyHelper.getCurrentFamilyId())));
        }
        //本地请求目标为0，服务器请求目标为1
        config.target = local ? 0 : 1;
        command.setRequestConfig(config);
        String jsonString = jsonObject.toString();

        // UTF-8 is a charset every Java platform must support, so the catch does not run in
        // practice and the empty array is only a formal default.
        byte[] jsonBytes = new byte[0];
        try {
            jsonBytes = jsonString.getBytes("UTF-8");//获取普通json数据转换成byte数组
        } catch (UnsupportedEncodingException e) {
            MyLogger.commLog().e(e);
        }
        try {
            String dataKey = null;
            // Default-code commands look up no session key; dataKey stays null and the defaultCode
            // flag is passed to the encryptor instead.
            if (!defaultCode) {
                dataKey = SessionKeyStore.getKeyBySessionId(context, sessionId);
            }

            //加密获得新的byte数组
            command.setCmd(cmd);
            // Without a data key the command is returned with serial, cmd, uid and config set but
            // no bytes. Callers must treat a missing byte array as a failed build, not only a null
            // Command2.
            if (!defaultCode && StringUtil2.isEmpty(dataKey)) {
                MyLogger.commLog().e("Can't obtain dk.uid:" + uid + ",socketMode:" + socketMode
                        + ",cmd:" + cmd + ",isLocal:" + local + ",sessionId:" +
                        sessionId + ",context:" + context + ",command:" + command);
                return command;
            }
            jsonBytes = AesHelper2.encrypt(jsonBytes, dataKey, defaultCode);
            // A null result from encryption also leaves the command without bytes.
            if (jsonBytes == null) {
                MyLogger.commLog().e("JsonBytes is empty after encrypt.");
                return command;
            }
        } catch (Exception e) {
            MyLogger.commLog().e(e);
            return command;
        }
        //42字节包头 + 加密后的jsonBytes
        String crc32hex = AppUtils.getCrc32Hex(jsonBytes);
        // The packet is a fixed 42-byte head followed by the encrypted body, and the length given
        // to the head counts both. For example, 100 encrypted bytes give a packetLength of 142.
        int packetLength = jsonBytes.length + 42;
        // The head is tagged "pk" for default-code commands and "dk" for all others, and it
        // carries the session id that selected the data key.
        byte[] headBytes = buildPacketHead(packetLength, defaultCode ? "pk" : "dk", crc32hex, sessionId);
        byte[] resultBytes = new byte[packetLength];
        System.arraycopy(headBytes, 0, resultBytes, 0, 42);
        System.arraycopy(jsonBytes, 0, resultBytes, 42, jsonBytes.length);

        // Bytes and CRC are set only on this path; every earlier return leaves them unset.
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
    public static Command2 createUserWithCountry(Context context, String uid, String userName,
                                                 String homeName, String countryCallingCode, String country, boolean isOnlyToServer) {
        Command2 command = null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            // homeName, country and countryCode are sent only when non-empty.
            if (!StringUtil2.isEmpty(homeName)) {
                jsonObject.put("homeName", homeName);
            }
            if (!TextUtils.isEmpty(country)) {
                jsonObject.put("country", country);
            }
            if (!TextUtils.isEmpty(countryCallingCode)) {
                jsonObject.put("countryCode", countryCallingCode);
            }
            // The flag is written only when true; false is expressed by its absence.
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
     * @return Command2
     */
    public static Command2 queryUserList(Context context, String uid) {
        Command2 command = null;
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            // Without a uid no hub routing applies, and the server session is used.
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
    public static Command2 setCountdownPause(Context context, String uid, String username,
                                             String countdownId, int pause) {
        Command2 command = null;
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
    public static Command2 setBrightnessDelay(Context context, String uid, String userName, String deviceId,
                                              int brightness, int delayTime) {
        Command2 command = null;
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
     * The given serial is reused rather than regenerated. The cmd is read back from the payload,
     * so a payload without a cmd key makes getInt throw and null is returned.
     */
    public static Command2 resendCommand(Context context, JSONObject jsonObject, long serial) {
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
    public static Command2 sendIrKey(Context context, String uid, String userName,
                                     String deviceIrId, String kkIrId, String keyName) {
        Command2 command;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            // Empty IR ids are left out, while keyName is always sent.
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

    public static Command2 queryLastUpdate(Context context, String uid, String userName, long lastUpdateTime, RequestConfig config) {
        Command2 command;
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
    public static Command2 setLinkagePause(Context context, String uid, String username, String linkageId, int isPause) {
        Command2 command;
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

    public static Command2 queryChannelCollection(Context context, String channelCollectionId) {
        Command2 command;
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
    public static Command2 queryCountData(String familyId, String userName, int readCount, int type1DataCount) {
        Command2 command;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("familyId", familyId);
            jsonObject.put("userId", userName);

            JSONArray queryDatas = new JSONArray();
            // For example, readCount 20 and type1DataCount 5 produce three entries: MODE_NONE and
            // MODE_TWO with count 20, and MODE_ONE with count 5. With both counts at zero an empty
            // queryDatas array is still sent.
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

    public static Command2 sendIrKeys(Context context, String uid, String userName, List<DeviceIr> deviceIrs) {
        Command2 command;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            // A null or empty list leaves deviceIrArray out entirely. This uses the same command
            // 64 as sendIrKey.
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

    public static Command2 configDeviceWifi(Context context, String deviceType, String ssid) {
        Command2 command;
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

    public static Command2 setTimingPause(Context context, String uid, String username,
                                          int source, String timingId, int pause) {
        Command2 command;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", username);
            jsonObject.put("timingId", timingId);
            jsonObject.put("isPause", pause);
            int cmd = 58;
            // Sources 3, 4 and 6 use command 213; every other source uses 58 with the same
            // payload.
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
    public static Command2 verifyEmailCode(Context context, String email, String code) {
        Command2 command2;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("code", code);
            jsonObject.put("email", email);
            command2 = buildCommand(context, jsonObject, 69, defaultSerial, null);
        } catch (JSONException e) {
            command2 = null;
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    /**
     * 校验家庭加入code
     *
     * @param context
     * @param familyId
     * @param code
     * @return
     */
    public static Command2 checkFamilyCode(Context context, String familyId, String code) {
        Command2 command2;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            // An empty familyId or code is left out of the payload rather than sent empty.
            if (!StringUtil2.isEmpty(familyId)) {
                jsonObject.put("familyId", familyId);
            }
            if (!StringUtil2.isEmpty(code)) {
                jsonObject.put("code", code);
            }
            command2 = buildCommand(context, jsonObject, 148, defaultSerial, null);
        } catch (JSONException e) {
            command2 = null;
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    /**
     * 修改家庭昵称
     *
     * @param familyUserId     家庭用户记录id
     * @param nicknameInFamily
     * @return
     */
    public static Command2 setFamilyNickname(String familyUserId, String nicknameInFamily) {
        Command2 command2;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("familyUserId", familyUserId);
            jsonObject.put("nicknameInFamily", nicknameInFamily);
            command2 = buildCommand(appContext, jsonObject, 207, defaultSerial, null);
        } catch (JSONException e) {
            command2 = null;
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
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
    public static Command2 queryTableSequence(Context context, String familyId, String year, String type,
                                              String name, String month, long maxSequence, long minSequence, int readCount) {
        Command2 command2;
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            // userId comes from the stored account, not from a parameter; year and month are
            // accepted but never sent.
            jsonObject.put("userId", UserAccountPreferences.getUserId(context));
            jsonObject.put("familyId", familyId);//家庭ID
            if (!TextUtils.isEmpty(type)) {
                // type is sent as an integer and left out when empty.
                jsonObject.put("type", ConvertUtils.toInteger(type).intValue());
            }
            jsonObject.put("tableName", name);
            jsonObject.put("maxSequence", maxSequence);
            jsonObject.put("minSequence", minSequence);
            jsonObject.put("readCount", readCount);
            command2 = buildCommand(context, jsonObject, 172, defaultSerial, RequestConfig.getOnlyRemoteConfig());
        } catch (JSONException e) {
            command2 = null;
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }
}
