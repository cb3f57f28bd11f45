/*
 * Turns request arguments into framed commands in one of two ways. Some methods assemble a JSON
 * body here and pass it through the private build helper, which swaps a null context for the
 * application context, always asks for a new serial, and turns a JSONException into a logged null.
 * The rest hand their arguments unchanged to ServerRequestBuilder or CommandFactory and return
 * whatever those give back, null included. The two push answers and getReconnectCommand reuse a
 * serial they are given instead of a new one. queryUserMessageCmd mixes both paths: it lets the
 * builder frame a table query, then adds a uid and frames it again. The class holds no state
 * besides the NULL_SERIAL constant.
 */
package com.zenlavex.homemate.core;

import android.content.Context;

import com.google.gson.Gson;
import com.zenlavex.homemate.ble.record.BleLockRecord;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceIr;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.bo.authority.AuthorityChangeDevice;
import com.zenlavex.homemate.bo.authority.AuthorityChangeUser;
import com.zenlavex.homemate.bo.authority.BaseAuthority;
import com.zenlavex.homemate.bo.lock.BleLockAuthUnLock;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareVersionInfo;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.sharedPreferences.UserAccountPreferences;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Command factory used by the request models (model/*). Each method returns a framed
 * {@link Command} (uid, serial, cmd, request config, encrypted bytes) or null when the body could
 * not be built. The framing itself (serial, session id, route, key, head) is done by
 * {@link ServerRequestBuilder#buildCommand}; requests that ServerRequestBuilder already knows are
 * delegated to it, the others fill their body here.
 */
public class CmdManager {

    /** Asks buildCommand for a freshly generated serial. */
    public static final int NULL_SERIAL = -1;

    /**
     * Fallback context for build: the queries that take no Context (families, authority, QR code)
     * always get this one.
     */
    private static Context appContext() {
        return com.zenlavex.homemate.application.ViHomeApplication.getContext();
    }

    /**
     * Frames the given body with cmd and serial (NULL_SERIAL: a new serial) and routes it as
     * requestConfig says (null: chosen from the cmd and the cached socket mode).
     */
    public static Command getCommand(Context context, JSONObject jsonObject, int cmd, long serial,
                                     RequestConfig requestConfig) throws JSONException {
        // Unlike build, this overload lets a JSONException from framing reach the caller, as its
        // throws clause says.
        return ServerRequestBuilder.buildCommand(context, jsonObject, cmd, serial, requestConfig);
    }

    /** Frames a body built by the caller, with a new serial and the default route. */
    public static Command getCommand(int cmd, JSONObject jsonObject) {
        // This overload declares no checked exception and takes no context; whatever sendCommand
        // returns, including null, passes straight back.
        return ServerRequestBuilder.sendCommand(cmd, jsonObject);
    }

    /** Rebuilds a command after a reconnect, keeping its cmd and serial. Null on a JSON error. */
    public static Command getReconnectCommand(Context context, JSONObject jsonObject, int cmd, long serial,
                                              RequestConfig requestConfig) {
        // Catches the JSONException so that a failed rebuild yields null; callers must check for
        // null before resending.
        try {
            return getCommand(context, jsonObject, cmd, serial, requestConfig);
        } catch (JSONException e) {
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /** Rebuilds a command once the tables are loaded; its cmd is read from the old body. */
    public static Command getCommandAfterLoadData(Context context, JSONObject jsonObject, long serial) {
        // The serial given here is passed on unchanged, and no cmd parameter is taken.
        return ServerRequestBuilder.resendCommand(context, jsonObject, serial);
    }

    /**
     * Shared path for the bodies assembled in this class. A null context becomes the application
     * context, the serial is always NULL_SERIAL so each call gets a new one, and a JSONException
     * from framing is logged and turned into null. Example: getQRCodeToken("u1") builds
     * {"userId":"u1"} and calls getCommand(appContext(), body, 264, -1, null).
     */
    private static Command build(Context context, JSONObject jsonObject, int cmd, RequestConfig config) {
        try {
            return getCommand(context == null ? appContext() : context, jsonObject, cmd, NULL_SERIAL, config);
        } catch (JSONException e) {
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * A null list becomes an empty JSON array instead of an error: Gson would write "null" for it,
     * which JSONArray cannot parse. Otherwise Gson writes the list and org.json parses the text
     * back, so a list of two beans gives a two-element array of their fields.
     */
    private static JSONArray toJsonArray(Object list) throws JSONException {
        return new JSONArray(list == null ? "[]" : new Gson().toJson(list));
    }

    // ---------------------------------------------------------------- key, login, account

    /**
     * Request-key command (cmd 0). An empty uid asks the server, a hub uid asks that hub.
     */
    public static Command rkCmd(Context context, String uid, String softwareVersion, String sysVersion,
                                String hardwareVersion, String language, RequestConfig requestConfig) {
        try {
            JSONObject jsonObject = new JSONObject();
            // A null uid is treated like an empty one, and the key is left out rather than sent
            // with an empty value.
            if (uid != null && !uid.isEmpty()) {
                jsonObject.put("uid", uid);
            }
            jsonObject.put("source", "ZhiJia365");
            // The version, system and language strings are put as given; any that is null drops
            // its key, since org.json removes a key whose value is null.
            jsonObject.put("softwareVersion", softwareVersion);
            jsonObject.put("sysVersion", sysVersion);
            jsonObject.put("hardwareVersion", hardwareVersion);
            jsonObject.put("language", language);
            // The caller's requestConfig is passed through. Most builders here pass null instead,
            // leaving the route to the framing step.
            return build(context, jsonObject, 0, requestConfig);
        } catch (JSONException e) {
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /** Login of a user to the server or to a hub (cmd 2). */
    public static Command clientLoginCmd(Context context, LoginParam loginParam, RequestConfig requestConfig) {
        // Built entirely by ServerRequestBuilder with the caller's requestConfig, unlike logout
        // and the e-mail code request, which take no config.
        return ServerRequestBuilder.loginWithPassword(context, loginParam, requestConfig);
    }

    public static Command logoutCmd(Context context, String userName, String uid, int loginType) {
        return ServerRequestBuilder.requestLogout(context, userName, uid, loginType);
    }

    public static Command getEmailCodeCmd(Context context, String email, int type) {
        // The last argument is always null, so callers of this method cannot set it.
        return ServerRequestBuilder.requestEmailCode(context, email, type, null);
    }

    public static Command userBindCmd(Context context, int type, String phone, String email) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            // mobile and email are always put, but a null value makes org.json drop the key.
            // Binding by phone alone therefore sends no email key at all.
            jsonObject.put("mobile", phone);
            jsonObject.put("email", email);
            return build(context, jsonObject, 67, null);
        } catch (JSONException e) {
            MyLogger.commLog().e(e);
        }
        return null;
    }

    public static Command modifyNicknameCmd(Context context, String nickname) {
        return ServerRequestBuilder.modifyNickname(context, nickname);
    }

    public static Command modifyPasswordCmd(Context context, String oldPassword, String newPassword) {
        return ServerRequestBuilder.changePassword(context, oldPassword, newPassword);
    }

    /** Sets a new password for the logged-in account (cmd 74). */
    public static Command resetPasswordCmd(Context context, String password) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The password goes into the body exactly as given; this method applies no hashing or
            // checks.
            jsonObject.put("password", password);
            return build(context, jsonObject, 74, null);
        } catch (JSONException e) {
            MyLogger.commLog().e(e);
        }
        return null;
    }

    public static Command tokenReport(Context context, String language, String os, String phoneToken) {
        return ServerRequestBuilder.requestClientInfoReport(context, language, os, phoneToken);
    }

    public static Command thirdBindCmd(Context context, String userId, String thirdUserName, String thirdId,
                                       String token, int registerType, String file, String phone) {
        return ServerRequestBuilder.requestThirdPartyLogin(context, userId, thirdUserName, thirdId, token,
                registerType, file, phone);
    }

    public static Command thirdRegisterCmd(Context context, String thirdUserName, String thirdId, String token,
                                           int registerType, String file, String country, String state, String city,
                                           String phone) {
        return ServerRequestBuilder.requestThirdPartyRegistration(context, thirdUserName, thirdId, token,
                registerType, file, country, state, city, phone);
    }

    public static Command thirdUnbindCmd(Context context, String thirdAccountId) {
        return ServerRequestBuilder.requestThirdAccountUnbind(context, thirdAccountId);
    }

    public static Command thirdVerifyCmd(Context context, String thirdId, int registerType) {
        return ServerRequestBuilder.requestThirdPartyStatus(context, thirdId, registerType);
    }

    /** Token for the account's QR code (cmd 264). */
    public static Command getQRCodeToken(String userId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            // Passes a null context, so build frames the command with the application context.
            return build(null, jsonObject, 264, null);
        } catch (JSONException e) {
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /** What a scanned account QR code token stands for (cmd 265). */
    public static Command queryQRCodeToken(String userId, String token) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("token", token);
            return build(null, jsonObject, 265, null);
        } catch (JSONException e) {
            MyLogger.commLog().e(e);
        }
        return null;
    }

    // ---------------------------------------------------------------- family and authority

    /** Families of the user (cmd 201); type 0: normal, 1: deleted and recoverable. */
    public static Command queryFamilys(String userId, int type) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            // type is sent as given; the method does not check that it is 0 or 1.
            jsonObject.put("type", type);
            return build(null, jsonObject, 201, null);
        } catch (JSONException e) {
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /** Members of a family (cmd 179). */
    public static Command queryFamilyUsers(String userId, String familyId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("familyId", familyId);
            return build(null, jsonObject, 179, null);
        } catch (JSONException e) {
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /**
     * Each of the four inviteFamily overloads goes to a different ServerRequestBuilder method,
     * chosen by which extra scenes list or payload the caller has. The payload forms also pass a
     * fixed false as their last argument.
     */
    public static Command inviteFamily(String userId, String userName, String familyId, int userType,
                                       List<Room> rooms, List<Device> devices) {
        return ServerRequestBuilder.setUserAuthority(userId, userName, familyId, userType, rooms, devices);
    }

    public static Command inviteFamily(String userId, String userName, String familyId, int userType,
                                       List<Room> rooms, List<Device> devices, List<Scene> scenes) {
        return ServerRequestBuilder.uploadFamilyInfoSimple(userId, userName, familyId, userType, rooms,
                devices, scenes);
    }

    public static Command inviteFamily(String userId, String userName, String familyId, int userType,
                                       List<Room> rooms, List<Device> devices, JSONObject payload) {
        return ServerRequestBuilder.uploadFamilyInfoBasic(userId, userName, familyId, userType, rooms,
                devices, payload, false);
    }

    public static Command inviteFamily(String userId, String userName, String familyId, int userType,
                                       List<Room> rooms, List<Device> devices, List<Scene> scenes,
                                       JSONObject payload) {
        return ServerRequestBuilder.uploadFamilyInfo(userId, userName, familyId, userType, rooms,
                devices, scenes, payload, false);
    }

    public static Command familyMemberResponseInviteCmd(Context context, String inviteId, int isAccept) {
        return ServerRequestBuilder.handleFamilyInvite(context, inviteId, isAccept);
    }

    /** Binds a hub to a family (cmd 215). */
    public static Command gatewayBindingCmd(Context context, String uid, String familyId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("familyId", familyId);
            // A fixed RequestConfig replaces the null that lets framing pick the route from the
            // cmd and the socket mode, so this binding is never routed that way.
            return build(context, jsonObject, 215, RequestConfig.getOnlyRemoteConfig());
        } catch (JSONException e) {
            MyLogger.commLog().e(e);
        }
        return null;
    }

    public static Command modifyAuthority(String userId, String familyId, String uid, int authorityType,
                                          List<BaseAuthority> authorityList) {
        try {
            JSONObject jsonObject = new JSONObject();
            // userId and uid are each left out when null, so one call can address a member, a hub
            // or both. familyId is always put, and dropped only if it is null.
            if (userId != null) {
                jsonObject.put("userId", userId);
            }
            jsonObject.put("familyId", familyId);
            if (uid != null) {
                jsonObject.put("uid", uid);
            }
            jsonObject.put("authorityType", authorityType);
            // dataList is always present, as an empty array when the list is null.
            jsonObject.put("dataList", toJsonArray(authorityList));
            return build(null, jsonObject, 260, null);
        } catch (JSONException e) {
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /** Changes which devices a member may use (cmd 237). */
    public static Command modifyAuthorityDevice(String userId, String familyId, List<AuthorityChangeDevice> devices) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("familyId", familyId);
            // deviceList is built through toJsonArray, so a null list still sends an empty array
            // rather than failing.
            jsonObject.put("deviceList", toJsonArray(devices));
            return build(null, jsonObject, 237, null);
        } catch (JSONException e) {
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /** Changes the authority of members on one object (cmd 260). */
    public static Command modifyUserAuthority(String userId, String familyId, int authorityType,
                                              List<AuthorityChangeUser> data) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("familyId", familyId);
            jsonObject.put("authorityType", authorityType);
            // Same cmd 260 as modifyAuthority, but userId is always put here and no uid is ever
            // sent.
            jsonObject.put("dataList", toJsonArray(data));
            return build(null, jsonObject, 260, null);
        } catch (JSONException e) {
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /** Device authority of a member (userId) or of a MixPad (uid) (cmd 235). */
    public static Command queryFamilyDeviceAuthority(String userId, String familyId, String uid) {
        // All three authority queries share authorityQuery and differ only by cmd and by whether a
        // uid is given.
        return authorityQuery(235, userId, familyId, uid);
    }

    /** Scene authority of a member (userId) or of a MixPad (uid) (cmd 259). */
    public static Command querySceneAuthority(String userId, String familyId, String uid) {
        return authorityQuery(259, userId, familyId, uid);
    }

    public static Command queryFamilySceneAuthority(String userId, String familyId) {
        return authorityQuery(259, userId, familyId, null);
    }

    /**
     * Unlike modifyAuthority, both null and empty strings count as missing here. Example:
     * queryFamilySceneAuthority("u1", "f1") builds {"userId":"u1","familyId":"f1"} and sends it
     * with cmd 259 and no uid.
     */
    private static Command authorityQuery(int cmd, String userId, String familyId, String uid) {
        try {
            JSONObject jsonObject = new JSONObject();
            if (userId != null && !userId.isEmpty()) {
                jsonObject.put("userId", userId);
            }
            jsonObject.put("familyId", familyId);
            if (uid != null && !uid.isEmpty()) {
                jsonObject.put("uid", uid);
            }
            return build(null, jsonObject, cmd, null);
        } catch (JSONException e) {
            MyLogger.commLog().e(e);
        }
        return null;
    }

    public static Command queryNotificationAuthority(String familyId, int authorityType, String objId) {
        // Passes no context; the builder method receives only these three values.
        return ServerRequestBuilder.queryAuthority(familyId, authorityType, objId);
    }

    /** Online state of the family's hubs (cmd 230). */
    public static Command queryHubOnlineStatus(Context context, String familyId) {
        return ServerRequestBuilder.queryFamilyInfo(context, familyId);
    }

    /** LAN communication key of the family (cmd 282). */
    public static Command queryLanCommunication(Context context, String familyId) {
        return ServerRequestBuilder.queryFamilyData(context, familyId);
    }

    /** Answer to a pushed LAN key distribution (cmd 281). */
    public static Command returnDistributeLanCommunicationKey(Context context, long serial, int status) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", status);
            // Answers with the pushed serial instead of NULL_SERIAL, so the reply matches the
            // request it confirms. It calls getCommand directly and catches the JSON error itself.
            return getCommand(context, jsonObject, 281, serial, RequestConfig.getOnlyRemoteConfig());
        } catch (JSONException e) {
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /** Asks the hubs of the given uids on the LAN for their family (cmd 228). */
    public static Command searchFamilyInLAN(Context context, List<String> uidList) {
        // The uid list goes through unchecked; a null or empty list is not treated specially here.
        return ServerRequestBuilder.buildUidListCommand(context, uidList);
    }

    public static Command getSecurityCallCount(Context context, String familyId) {
        return ServerRequestBuilder.queryFamily2(context, familyId);
    }

    public static Command newSecurityCmd(Context context, String userName, String familyId, String securityId,
                                         int isArm, int delay, int checkOnline) {
        return ServerRequestBuilder.setSecurityArmOnline(context, userName, familyId, securityId, isArm,
                delay, checkOnline);
    }

    public static Command voiceControl(String familyId, String userId, String token, String voice) {
        return ServerRequestBuilder.sendVoiceControl(familyId, userId, token, voice);
    }

    public static Command themeSetting(String userName, String uid, JSONObject themeParameter) {
        return ServerRequestBuilder.requestThemeUpdate(userName, uid, themeParameter);
    }

    // ---------------------------------------------------------------- home, rooms, scenes

    public static Command modifyHomeNameCmd(Context context, String uid, String userName, String homeName,
                                            String countryCode, String country) {
        return ServerRequestBuilder.createUser(context, uid, userName, homeName, countryCode, country);
    }

    /** Renames a room or moves it to another floor (cmd 10). */
    public static Command modifyRoomCmd(Context context, String userName, String roomId, String roomName,
                                        String floorId, int roomType) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("roomId", roomId);
            jsonObject.put("roomName", roomName);
            jsonObject.put("floorId", floorId);
            // roomType is an int; a null floorId or roomName drops its key.
            jsonObject.put("roomType", roomType);
            return build(context, jsonObject, 10, null);
        } catch (JSONException e) {
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /** Renames a scene or changes its picture (cmd 192). */
    public static Command modifySceneCmd(Context context, String userName, String sceneNo, String sceneName, int pic,
                                         String imgUrl, int updateTime) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("sceneNo", sceneNo);
            jsonObject.put("sceneName", sceneName);
            jsonObject.put("pic", pic);
            // imgUrl sits beside the pic number; both are always put, and a null imgUrl drops its
            // key.
            jsonObject.put("imgUrl", imgUrl);
            jsonObject.put("updateTime", updateTime);
            return build(context, jsonObject, 192, null);
        } catch (JSONException e) {
            MyLogger.commLog().e(e);
        }
        return null;
    }

    public static Command addSceneBindCmd(Context context, String userName, String sceneNo, List<SceneBind> sceneBinds) {
        return ServerRequestBuilder.addSceneBinds(context, userName, sceneNo, sceneBinds);
    }

    /** Changes the actions of a scene (cmd 195). */
    public static Command modifySceneBindCmd(Context context, String sceneNo, String userName, List<SceneBind> sceneBinds) {
        // The parameter order is sceneNo before userName, the reverse of addSceneBindCmd, and they
        // reach the builder in that same order.
        return ServerRequestBuilder.updateSceneBinds2(context, sceneNo, userName, sceneBinds);
    }

    public static Command enableSceneService(Context context, String userName, String sceneNo, int controlType,
                                             RequestConfig requestConfig) {
        // The caller's requestConfig is passed through to the builder, as in the other
        // device-control calls.
        return ServerRequestBuilder.triggerScene(context, userName, sceneNo, controlType, requestConfig);
    }

    // ---------------------------------------------------------------- devices

    public static Command deviceUnbindCmd(Context context, String uid) {
        return ServerRequestBuilder.queryUserData(context, uid);
    }

    public static Command resetCmd(Context context, String uid, String userName, int type) {
        return ServerRequestBuilder.queryDevicesByType(context, uid, userName, type);
    }

    public static Command resetHostCmd(Context context, String uid, int versionId, int resetType,
                                       RequestConfig requestConfig) {
        // versionId and resetType go to the builder as given, together with the caller's
        // requestConfig.
        return ServerRequestBuilder.resetDevice(context, uid, versionId, resetType, requestConfig);
    }

    /** Factory reset of one device behind a MixPad host (cmd 258). */
    public static Command deviceResetCmd(Context context, String uid, String deviceId, RequestConfig requestConfig) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("deviceId", deviceId);
            // The caller's requestConfig decides the route; when it is null, framing chooses one
            // from cmd 258 and the socket mode.
            return build(context, jsonObject, 258, requestConfig);
        } catch (JSONException e) {
            MyLogger.commLog().e(e);
        }
        return null;
    }

    public static Command hostRemoteDebug(Context context, String uid, String order, RequestConfig requestConfig) {
        // order is passed as a plain string; nothing here parses or checks it.
        return ServerRequestBuilder.sendCommand(context, uid, order, requestConfig);
    }

    public static Command stopLearningCmd(Context context, String uid, String userName, String deviceId) {
        return ServerRequestBuilder.deleteDevice(context, uid, userName, deviceId);
    }

    public static Command keyTriggerCmd(Context context, String uid, String deviceId, int keyNo, int keyAction,
                                        RequestConfig requestConfig) {
        // keyNo and keyAction are passed as given, with no range check.
        return ServerRequestBuilder.requestKeyAction(context, uid, deviceId, keyNo, keyAction, requestConfig);
    }

    public static Command modifyIrKey(Context context, String uid, String userName, List<DeviceIr> deviceIrs) {
        return ServerRequestBuilder.sendIrKeys(context, uid, userName, deviceIrs);
    }

    /**
     * Single-key form of modifyIrKey; the list form above sends several keys in one command.
     */
    public static Command modifyIrKey(Context context, String uid, String userName, String deviceIrId, String kkIrId,
                                      String keyName) {
        return ServerRequestBuilder.sendIrKey(context, uid, userName, deviceIrId, kkIrId, keyName);
    }

    public static Command modifyTimerCmd(Context context, String uid, String userName, Timing timing) {
        return ServerRequestBuilder.requestTimingUpdate(context, uid, userName, timing);
    }

    public static Command modifyTimingGroupCmd(Context context, TimingGroup timingGroup, List<Timing> timers) {
        // The group and its timers go together; nothing here checks that the timers belong to that
        // group.
        return ServerRequestBuilder.setTimingGroup(context, timingGroup, timers);
    }

    public static Command setAlarmLevel(Context context, String userName, String uid, String deviceId, int alarmLevel,
                                        int delayTime) {
        return ServerRequestBuilder.setAlarmLevel(context, userName, uid, deviceId, alarmLevel, delayTime);
    }

    public static Command setAlarmMute(Context context, String userName, String uid, String deviceId, int muteStatus,
                                       int delayTime) {
        return ServerRequestBuilder.setMuteStatus(context, userName, uid, deviceId, muteStatus, delayTime);
    }

    public static Command setDeviceParams(Context context, String userName, String uid, String deviceId,
                                          String paramId, int paramType, String paramValue, JSONArray params) {
        // Passes fixed values false, false and 0 for the builder's three extra arguments, so
        // callers of this form cannot set them.
        return ServerRequestBuilder.setDeviceParam(context, userName, uid, deviceId, paramId, paramType,
                paramValue, false, params, false, 0);
    }

    /** Saves a frequently used mode of a device (cmd 104). */
    public static Command setFrequentlyMode(Context context, String userName, String uid, String frequentlyModeId,
                                            String name, String order, int value1, int value2, int value3, int value4) {
        // All nine fields are put in one body; the four values go as JSON numbers, and a null
        // string drops its key.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("frequentlyModeId", frequentlyModeId);
            jsonObject.put("name", name);
            jsonObject.put("order", order);
            jsonObject.put("value1", value1);
            jsonObject.put("value2", value2);
            jsonObject.put("value3", value3);
            jsonObject.put("value4", value4);
            return build(context, jsonObject, 104, null);
        } catch (JSONException e) {
            MyLogger.commLog().e(e);
        }
        return null;
    }

    public static Command queryPower(Context context, String uid, String deviceId) {
        return ServerRequestBuilder.queryDeviceStatus(context, uid, deviceId);
    }

    public static Command queryDistributionBoxCacheData(Context context, String uid, String deviceId, String extAddr) {
        return ServerRequestBuilder.requestDeviceByExtAddr(context, uid, deviceId, extAddr);
    }

    public static Command queryFirmwareVersion(Context context, String uid, String deviceId, String language,
                                               List<String> types) {
        return ServerRequestBuilder.requestDeviceTypesQuery(context, uid, deviceId, language, types);
    }

    public static Command uploadFirmwareVersion(Context context, String uid, int versionId, String hostUid,
                                                List<FirmwareVersionInfo> versionInfoList) {
        return ServerRequestBuilder.checkFirmwareUpgrade(context, uid, versionId, hostUid, versionInfoList);
    }

    /** Clothes horse timer lengths, in minutes (cmd 101). */
    public static Command clotheShorseTimeSetCmd(Context context, String userName, String uid, String deviceId,
                                                 int lightingTime, int sterilizingTime, int heatDryingTime,
                                                 int windDryingTime) {
        // CommandFactory receives uid before userName, the reverse of this method's parameter
        // order.
        return CommandFactory.createClotheShorseTimeSetCmd(context, uid, userName, deviceId, lightingTime,
                sterilizingTime, heatDryingTime, windDryingTime);
    }

    // ---------------------------------------------------------------- door locks

    public static Command authUnlock(Context context, BleLockAuthUnLock authUnLock) {
        // authUnlock and bleAuthUnlock take the same object but go to two different builder
        // methods.
        return ServerRequestBuilder.uploadBleUnlockAuth(context, authUnLock);
    }

    public static Command bleAuthUnlock(Context context, BleLockAuthUnLock authUnLock) {
        return ServerRequestBuilder.uploadBleLockAuth(context, authUnLock);
    }

    /**
     * time is passed to the builder as given; the add, delete and edit forms all take it.
     */
    public static Command bleAuthAddUser(Context context, DoorUserBind doorUserBind, long time) {
        return ServerRequestBuilder.uploadDoorUserBind(context, doorUserBind, time);
    }

    public static Command bleAuthDeleteUser(Context context, DoorUserBind doorUserBind, long time) {
        return ServerRequestBuilder.updateDoorUserBind(context, doorUserBind, time);
    }

    public static Command bleAuthEditUser(Context context, DoorUserBind doorUserBind, Map<String, Object> itemMap,
                                          long time) {
        return ServerRequestBuilder.updateDoorUser(context, doorUserBind, itemMap, time);
    }

    public static Command updateGateWayPassword(Context context, String uid, String blueAddr, String password) {
        return ServerRequestBuilder.requestBlueExtAddrPassword(context, uid, blueAddr, password);
    }

    public static Command uploadDeviceStatuRecord(Context context, String deviceId, int deviceType, int tPage,
                                                  int pageIndex, int count, List<BleLockRecord> records) {
        // The page counters tPage, pageIndex and count and the records list go through unchecked.
        return ServerRequestBuilder.uploadBleLockRecords(context, deviceId, deviceType, tPage, pageIndex,
                count, records);
    }

    // ---------------------------------------------------------------- messages and data

    /** Latest messages of a family since lastUpdateTime (cmd 171). */
    public static Command queryLastMessage(Context context, String familyId, long lastUpdateTime) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("familyId", familyId);
            // userId is read from the account preferences through the given context, not passed in
            // by the caller.
            jsonObject.put("userId", UserAccountPreferences.getUserId(context));
            jsonObject.put("lastUpdateTime", lastUpdateTime);
            // lastUpdateTime is put as a JSON number. The fixed RequestConfig replaces the default
            // route chosen by framing.
            return build(context, jsonObject, 171, RequestConfig.getOnlyRemoteConfig());
        } catch (JSONException e) {
            MyLogger.commLog().e(e);
        }
        return null;
    }

    /** One page of a message table between two sequences (cmd 172). */
    public static Command queryUserMessageCmd(Context context, String familyId, String uid, String type,
                                              String tableName, String dataFlag, long maxSequence, long minSequence,
                                              int readCount) {
        // The builder gets null in the slot after tableName and never sees uid. dataFlag is passed
        // before type, which is the builder's own order.
        Command command = ServerRequestBuilder.queryTableSequence(context, familyId, dataFlag, type,
                tableName, null, maxSequence, minSequence, readCount);
        // Framing happens again only when there is a command, a uid and a body to add it to.
        // Otherwise the first command is returned as it is, without a uid.
        if (command != null && uid != null && command.getJsonObject() != null) {
            try {
                command.getJsonObject().put("uid", uid);
                // The frame was built before uid was added, so the changed body is framed again
                // under the same serial.
                return ServerRequestBuilder.resendCommand(context, command.getJsonObject(), command.getSerial());
            } catch (JSONException e) {
                // On a JSON error the first command, still without a uid, is returned below.
                MyLogger.commLog().e(e);
            }
        }
        return command;
    }

    public static Command querySearchSpecialDataCmd(Context context, String familyId, JSONArray conditionList,
                                                    int readCount) {
        // userId comes from the account preferences of the given context, not from a parameter.
        return ServerRequestBuilder.queryConditions(context, familyId,
                UserAccountPreferences.getUserId(context), conditionList, readCount);
    }

    public static Command synchData(Context context, String account, String tableName, JSONArray data) {
        return ServerRequestBuilder.uploadTableData(context, account, tableName, data);
    }

    /** Answer to a pushed message, with the pushed cmd and serial (status 0: received). */
    public static Command returnInfoPushResultToServer(Context context, int cmd, String messageId, long serial,
                                                       int status) {
        // Answers with the cmd and serial of the pushed message, not a fixed cmd and a new serial.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("status", status);
            jsonObject.put("messageId", messageId);
            return getCommand(context, jsonObject, cmd, serial, RequestConfig.getOnlyRemoteConfig());
        } catch (JSONException e) {
            MyLogger.commLog().e(e);
        }
        return null;
    }

    // ---------------------------------------------------------------- velravik cameras

    public static Command getVelravikAccessToken(Context context, String familyId, String code) {
        return ServerRequestBuilder.checkFamilyCode(context, familyId, code);
    }

    public static Command payVelravikCloudServer(Context context, int requestId, String velravikUid, int timeLen,
                                                 String deviceId, int chanId) {
        // requestId, timeLen and chanId are handed over unchecked.
        return ServerRequestBuilder.applyVelravikService(context, requestId, velravikUid, timeLen, deviceId,
                chanId);
    }

    public static Command queryShareUsers(Context context, String uid) {
        return ServerRequestBuilder.queryUserList(context, uid);
    }

    /**
     * The token list goes through as given; a null or empty list is not checked here.
     */
    public static Command queryVelravikUserName(Context context, List<String> accessTokenList) {
        return ServerRequestBuilder.requestAccessTokenList(context, accessTokenList);
    }
}
