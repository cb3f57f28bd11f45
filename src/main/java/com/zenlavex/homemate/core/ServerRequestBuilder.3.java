package com.zenlavex.homemate.core;

import android.content.Context;
import android.text.TextUtils;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.ble.record.BleLockRecord;
import com.zenlavex.homemate.bo.Command2;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.authority.AuthorityItem;
import com.zenlavex.homemate.bo.authority.BaseAuthority;
import com.zenlavex.homemate.bo.lock.BleLockAuthUnLock;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.common.lib.parser.JsonParser2;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.SceneDao;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareVersionInfo;
import com.zenlavex.homemate.sharedPreferences.MixPadPrefs;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.AuthorityJsonUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.DateTimeUtil;
import com.zenlavex.homemate.util.StringUtil2;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建向服务器发送请求命令,这里主要用来构建Command2命令。
 */
public class ServerRequestBuilder {

    /**
     * Most builders pass this as the serial. The field is public and not final, so reassigning it
     * changes the serial of every such request.
     */
    public static int defaultSerial = -1;
    public static final String CMD = "cmd";
    public static final String sessionIdKey = "SessionId";
    public static final String KEY_LIMIT_NUM = "limitNum";
    public static String MODE_CONFIG_KEY = "modeConfig";

    /**
     * This is read once when the class initializes. Builders without a Context parameter use it,
     * so the application context must already be available by then.
     */
    private static Context appContext = ViHomeApplication.getContext();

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
    public static <T> Command2 uploadDevicePage(Context context, String deviceId, int deviceType, int tPage, int pageIndex, int count, List<T> allList) {
        // Like the other builders, this returns null when JSON construction fails. Callers must
        // handle a null command.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("deviceType", deviceType);
            jsonObject.put("tPage", tPage);
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("count", count);
            // A null or empty list omits allList completely, but the paging fields are still sent.
            // This produces a page header with no data.
            if (!CollectionUtil.isEmptyCollection(allList)) {
                JSONArray array = new JSONArray();
                for (T t : allList) {
                    // Each element is serialized to a JSON string and parsed back as an object. An
                    // element that does not serialize to a JSON object throws JSONException, and
                    // the whole method then returns null.
                    JSONObject json2 = new JSONObject(JsonParser2.getInstance().toJson2(t));
                    array.put(json2);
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
    public static Command2 queryUserItem(String uid, int userId, String item) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userId", userId);
            jsonObject.put("item", item);
            // Unlike the other builders, this uses a freshly generated serial rather than
            // defaultSerial, and it stamps the uid onto the returned command.
            Command2 command2 = buildCommand(appContext, jsonObject, 505, AppUtils.generateSerial(), null);
            // The command's uid is set after building so that it matches the body's uid.
            command2.setUid(uid);
            return command2;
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
    public static Command2 sendFamilyUserInfo(Context context, String familyId, String userName, String type, int deviceType, List<String> uidList, List<String> extAddrList) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("familyId", familyId);
            jsonObject.put("userName", userName);
            jsonObject.put("type", type);
            // deviceType is sent only when positive, so 0 and negative values omit it.
            if (deviceType > 0) {
                jsonObject.put("deviceType", deviceType);
            }
            // A null or empty list omits the key rather than sending an empty array. The same
            // applies to extAddrList below.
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
            command2 = buildCommand(context, jsonObject, 5, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    /**
     * 设置家庭管理员
     *
     * @param uid       目标用户id
     * @param familyId  家庭ID
     * @param setAdmin  是否设置管理员
     */
    public static Command2 setFamilyAdmin(String uid, String familyId, int setAdmin) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // The uid argument is sent under the key userId, and setAdmin is sent as isAdmin.
            jsonObject.put("userId", uid);
            jsonObject.put("familyId", familyId);
            jsonObject.put("isAdmin", setAdmin);
            command2 = buildCommand(appContext, jsonObject, 231, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    /**
     * 获取用户信息
     *
     * @param uid 需要查询的用户uid，为null时上传空字符串
     */
    public static Command2 queryUserInfo2(Context context, String uid) {
        try {
            // org.json's put removes the key when given null. Mapping null to "" keeps the uid key
            // present with an empty value.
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
    public static Command2 uploadBleLockRecords(Context context, String deviceId, int deviceType, int tPage, int pageIndex, int count, List<BleLockRecord> allList) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("deviceType", deviceType);
            jsonObject.put("tPage", tPage);
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("count", count);
            // allList must be non-null, because the loop is not guarded and only JSONException is
            // caught. An empty list uploads an empty allList array.
            JSONArray array = new JSONArray();
            for (BleLockRecord record : allList) {
                JSONObject json = new JSONObject();
                // The record's userId is sent under the key authorizedId. Only these four fields
                // of each record are uploaded.
                json.put("authorizedId", record.getUserId());
                json.put("type", record.getType());
                json.put("time", record.getTime());
                json.put("mode", record.getMode());
                array.put(json);
            }
            jsonObject.put("allList", array);
            // This shares command 251 with uploadDevicePage. The two differ only in how allList
            // entries are built.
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
    public static Command2 bindUserPhone(Context context, String userName, String uid, String deviceId, String phone) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("phone", phone);
            command2 = buildCommand(context, jsonObject, 108, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    public static Command2 queryUserData(Context context, String uid) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            command2 = buildCommand(context, jsonObject, 72, defaultSerial, null);
            // setUid is called on the built command, so the uid is carried both in the body and on
            // the command.
            command2.setUid(uid);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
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
    public static Command2 uploadAuthorityList(String uid, String familyId, String userName, int dataType, List<BaseAuthority> authorizations) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", uid);
            jsonObject.put("familyId", familyId);
            // The userName argument is sent under the key uid, and uid is sent under userId.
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
    public static Command2 queryFamilyInfo(Context context, String familyId) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("familyId", familyId);
            // This query is forced to cloud-only through the request config. queryUpdatedItems
            // does the same.
            command2 = buildCommand(context, jsonObject, 230, defaultSerial, RequestConfig.getOnlyRemoteConfig());
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    public static Command2 checkFirmwareUpgrade(Context context, String uid, int versionId, String hostUid, List<FirmwareVersionInfo> mcuVersionInfoList) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            // versionID is sent only when positive, so 0 and negative values omit it.
            if (versionId > 0) {
                jsonObject.put("versionID", versionId);
            }
            if (!StringUtil2.isEmpty(hostUid)) {// hostUid为主机的id
                jsonObject.put("hostUid", hostUid);
            }
            if (!CollectionUtil.isEmptyCollection(mcuVersionInfoList)) { // 每个固件的类型作为键，版本作为值
                for (FirmwareVersionInfo firmwareVersionInfo : mcuVersionInfoList) {
                    // Each firmware type becomes a top-level key. If the same type appears twice,
                    // the later version wins. A type equal to uid, versionID or hostUid would
                    // overwrite that field.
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
    public static Command2 updateDoorUserName(Context context, String userName, String uid, String doorUserId, String name) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("doorUserId", doorUserId);
            jsonObject.put("name", name);
            jsonObject.put("userName", userName);
            command2 = buildCommand(context, jsonObject, 107, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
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
    public static Command2 triggerScene(Context context, String uid, String sceneNo, int triggerType, RequestConfig config) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("sceneNo", sceneNo);
            jsonObject.put("userName", uid);
            jsonObject.put("triggerType", triggerType);
            // The scene is read from the local SceneDao at build time. A sceneId of 0 or below, or
            // a missing scene, leaves sceneId out of the request, which is sent anyway after the
            // warning.
            Scene scene = (new SceneDao()).getSceneByNo(sceneNo);
            if (scene != null && scene.getSceneId() > 0) {
                jsonObject.put("sceneId", scene.getSceneId());
            } else {
                MyLogger.kLog().w("找不到情景或者sceneId<1，sceneNo:" + sceneNo + ",scene:" + scene);
            }
            // The MixPad uid is added only when config.state is 1. A null config, or any other
            // state, passes through unchanged and no uid key is sent.
            if (config != null && config.state == 1) {
                String uid1 = MixPadPrefs.getMixpadUid();
                if (TextUtils.isEmpty(uid1)) {
                    MyLogger.kLog().w("获取不到MixPad uid，不能本地通信");
                    // This reassigns only the local parameter, so the caller's RequestConfig
                    // object is not modified. Without a MixPad uid, the request falls back to
                    // cloud-only.
                    config = RequestConfig.getOnlyRemoteConfig();
                } else {
                    jsonObject.put("uid", uid1);
                }
            }
            command2 = buildCommand(context, jsonObject, 197, defaultSerial, config);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    /***
     * 上传设备操作权限数据
     *
     * @param uid            用户id
     * @param familyId       家庭id
     * @param authorizations 操作权限数据
     */
    public static Command2 uploadDeviceAuthority(String uid, String familyId, List<AuthorityItem> authorizations) {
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
    public static Command2 queryFamilyData(Context context, String familyId) {
        try {
            JSONObject jsonObject = new JSONObject();
            // An empty familyId leaves the body as an empty JSON object, which is still sent with
            // command 282.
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
    public static Command2 sendVerificationCode(Context context, int sendVerifyStyle, String phone, String email, String areaCode) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // The send style is sent as type. mobile and email are both always put, and a null
            // value leaves that key out.
            jsonObject.put("type", sendVerifyStyle);
            jsonObject.put("mobile", phone);
            jsonObject.put("email", email);
            jsonObject.put("areaCode", areaCode);
            command2 = buildCommand(context, jsonObject, 67, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    /**
     * 上传蓝牙门锁的开锁授权数据
     * @param lock 开锁授权
     */
    public static Command2 uploadBleUnlockAuth(Context context, BleLockAuthUnLock lock) {
        Command2 command2 = null;
        try {
            String json2 = JsonParser2.getInstance().toJson2(lock);
            JSONObject jsonObject = new JSONObject(json2);
            // This put comes after the bean is parsed, so the effect time replaces any "time"
            // field produced by serialization.
            jsonObject.put("time", lock.getEffectTime());
            command2 = buildCommand(context, jsonObject, 105, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    /**
     * 确认家庭授权
     *
     * @param familyId 家庭id
     * @param token    授权token
     */
    public static Command2 confirmFamilyInvite(String familyId, String token) {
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
    public static Command2 setRoomAuthority(String uid, String familyId, String roomId, int authority) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", uid);
            jsonObject.put("familyId", familyId);
            jsonObject.put("roomId", roomId);
            // The authority value is sent under the key isAuthorized.
            jsonObject.put("isAuthorized", authority);
            return buildCommand(appContext, jsonObject, 236, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return null;
    }

    public static Command2 queryUpdatedItems(Context context, String familyId, long lastUpdateTime, int start, int limit) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("familyId", familyId);
            jsonObject.put("lastUpdateTime", lastUpdateTime);
            jsonObject.put("start", start);
            jsonObject.put("limit", limit);
            // The server is asked for changes after lastUpdateTime. start and limit page through
            // the results.
            command2 = buildCommand(context, jsonObject, 171, defaultSerial, RequestConfig.getOnlyRemoteConfig());
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    /**
     * 设备证书上传
     */
    public static Command2 uploadDeviceCertificate(Context context, String uid, long serial, String ircode, String infoSeg) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("mac", ircode);
            jsonObject.put("cert", infoSeg);
            // The caller's serial is passed straight through instead of defaultSerial. ircode is
            // sent under the key mac, and infoSeg under the key cert.
            command2 = buildCommand(context, jsonObject, 368, serial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    /**
     * 上传设备格式化数据
     */
    public static Command2 sendDevicePayload(Context context, String uid, String deviceType, JSONObject jsonObject, String mac, String countryCode) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("uid", uid);
            jsonObject2.put("familyId", FamilyHelper.getCurrentFamilyId());
            jsonObject2.put("deviceType", deviceType);
            // The caller's payload object is embedded as given. familyId is taken from the current
            // family when the command is built.
            jsonObject2.put("payload", jsonObject);
            jsonObject2.put("mac", mac);
            jsonObject2.put("countryCode", countryCode);
            command2 = buildCommand(context, jsonObject2, 48, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    /**
     * 处理家庭邀请
     *
     * @param familyInviteId 家庭邀请id
     * @param handleType     处理类型
     */
    public static Command2 handleFamilyInvite(Context context, String familyInviteId, int handleType) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("familyInviteId", familyInviteId);
            // handleType is sent under the key type.
            jsonObject.put("type", handleType);
            command2 = buildCommand(context, jsonObject, 178, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    /**
     * 更新设备信息，为空的可选项不上传
     */
    public static Command2 updateDeviceInfo(Context context, String uid, String userName, String deviceId, String deviceName, String roomId, String user, String password) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            // The optional fields are skipped when empty. uid, userName and deviceId are always
            // put, though a null value leaves its key out under org.json.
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
            command2 = buildCommand(context, jsonObject, 16, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    /**
     * 查询权限信息
     *
     * @param familyId 家庭id
     * @param dataTye  权限类型
     * @param objId    对象id
     */
    public static Command2 queryAuthority(String familyId, int dataTye, String objId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("familyId", familyId);
            // dataTye is sent under the key authorityType.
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
    public static Command2 sendVoiceControl(String familyId, String uid, String token, String data) {
        try {
            JSONObject jsonObject2 = new JSONObject();
            jsonObject2.put("text", data);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("familyId", familyId);
            jsonObject.put("userId", uid);
            jsonObject.put("token", token);
            // The spoken text is nested inside a voice object, not placed at the top level.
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
    public static Command2 updateDoorUserBind(Context context, DoorUserBind seg, long serial) {
        Command2 command2 = null;
        try {
            String json = JsonParser2.getInstance().toJson2(seg);
            JSONObject jsonObject = new JSONObject(json);
            // The bean is serialized first and then trimmed. delFlag and updateTimeSec are
            // stripped from the update. uploadDoorUserBind strips only delFlag and keeps
            // updateTimeSec.
            jsonObject.remove("delFlag");
            jsonObject.remove("updateTimeSec");
            if (serial > 0) {
                jsonObject.put("userUpdateTime", serial);
            }
            // This is put after serialization, so it replaces any familyId field in the bean with
            // the current family at build time.
            jsonObject.put("familyId", FamilyHelper.getCurrentFamilyId());
            RequestConfig requestConfig = null;
            // The config is chosen from the bind record's uid. A V0 uid gets a null config, and
            // every other uid is restricted to cloud-only.
            boolean v0OrUc1 = ProductManager.getInstance().isV0ById(seg.getUid());
            if (!v0OrUc1) {
                requestConfig = RequestConfig.getOnlyRemoteConfig();
            }
            command2 = buildCommand(context, jsonObject, 242, defaultSerial, requestConfig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command2;
    }

    /**
     * 从设备列表中取出并移除deviceType为-2的设备
     */
    private static List<Device> extractSpecialDevices(ArrayList<Device> allDevices) {
        // 特殊设备列表
        List<Device> specialDevices = new ArrayList<Device>();
        // This mutates the caller's list: every device with deviceType -2 is moved out of it,
        // keeping its order. Removal goes through the iterator so the list can change during the
        // loop. Null or empty input returns an empty list.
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
    public static Command2 sendCountdownTask(Context context, String uid, String deviceId, String userName, String countdownId, String order, int value1, int value2, int value3, int value4, int time, String name, int freq, int pluseNum, String pluseData, String themeId) {
        Command2 command2 = null;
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
            // Every countdown field is always put. A null string, such as pluseData or themeId,
            // leaves its key out.
            jsonObject.put("pluseData", pluseData);
            jsonObject.put("themeId", themeId);
            command2 = buildCommand(context, jsonObject, 110, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    /**
     * 获取用户的设备状态
     *
     * @param uid      用户id
     * @param deviceId 设备id
     */
    public static Command2 queryDeviceStatus(Context context, String uid, String deviceId) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("deviceId", deviceId);
            command2 = buildCommand(context, jsonObject, 128, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

    public static Command2 uploadDoorUserBind(Context context, DoorUserBind userBind, long userUpdateTime) {
        Command2 command2 = null;
        try {
            String json2 = JsonParser2.getInstance().toJson2(userBind);
            JSONObject jsonObject = new JSONObject(json2);
            jsonObject.remove("delFlag");
            if (userUpdateTime > 0) {
                jsonObject.put("userUpdateTime", userUpdateTime);
            }
            // This is written after serialization, so the current family overrides any familyId
            // carried by the bind record.
            jsonObject.put("familyId", FamilyHelper.getCurrentFamilyId());
            command2 = buildCommand(context, jsonObject, 243, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command2;
    }

    /**
     * 上連房間互聯開關狀態
     *
     * @param roomId 房间id
     */
    public static Command2 updateRoomNetwork(Context context, String uid, String familyId, String roomId, boolean onLine) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("familyId", familyId);
            jsonObject.put("roomId", roomId);
            jsonObject.put("roomId", roomId);
            // The boolean is sent as 1 or 0, not as a JSON boolean.
            jsonObject.put("netSwitch", onLine ? 1 : 0);
            // The language and both offsets are read from the device when the command is built,
            // not when it is sent.
            jsonObject.put("language", CommonUtil2.getLanguageName(context));
            jsonObject.put("zoneOffset", DateTimeUtil.getZoneOffsetSeconds());
            jsonObject.put("dstOffset", DateTimeUtil.getDstOffsetSeconds());
            command2 = buildCommand(context,jsonObject, 215, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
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
    public static Command2 updateDeviceRoom(Context context, String uid, String userName, String deviceId, String deviceName, int deviceType, String roomId, String irDeviceId, String extAddr, int isPreSetDevice, boolean isOnlyToServer) {
        Command2 command2 = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            if (!StringUtil2.isEmpty(deviceName)) {
                jsonObject.put("deviceName", deviceName);
            }
            // The device lookup and both room-scope flags depend on deviceId being non-empty.
            // Without a deviceId, neither flag can come from this block.
            if (!StringUtil2.isEmpty(deviceId)) {
                jsonObject.put("deviceId", deviceId);
                Device device = DeviceDao2.getInstance().findByDeviceId(deviceId);
                // When the device counts as a repeater sub-device, only isChangeAllRoom is set in
                // this branch. modifySelfSubRoom is checked only in the else branch, so the two
                // flags are never both set here. The device comes from a local lookup and may be
                // absent from the DAO. It is passed to the ProductManager checks as returned.
                boolean isRepeaterSubDevice = ProductManager.isType505Sub434(device) || ProductManager.isType503Sub435(device) || ProductManager.isType1068(device);
                if (isRepeaterSubDevice) {
                    jsonObject.put("isChangeAllRoom", true);
                } else {
                    if (ProductManager.getInstance().isMixPad7AL(device) || (ProductManager.getInstance().isModelH2(device)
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
            // Only -1 suppresses deviceType. Other negative values are sent.
            if (deviceType != -1) {
                jsonObject.put("deviceType", deviceType);
            }
            // This is a null check, not an emptiness check. An empty roomId is still uploaded,
            // while null omits the key. For the Sub456 alias, isChangeAllRoom is set here as well,
            // even if the repeater branch above already set it.
            if (roomId != null) {
                jsonObject.put("roomId", roomId);
                if (ProductManager.isSub456ByIdAlias(deviceId)) {
                    jsonObject.put("isChangeAllRoom", true);
                }
            }
            if (!StringUtil2.isEmpty(irDeviceId)) {
                jsonObject.put("irDeviceId", irDeviceId);
            }
            // isPreset is sent for 0 and above, so 0 is uploaded as an explicit value.
            if (isPreSetDevice >= 0) {
                jsonObject.put("isPreset", isPreSetDevice);
            }
            // The command type defaults to 73. It becomes 14 only when the uid is a V0 product and
            // the request is not server-only. A V0 uid with isOnlyToServer true keeps 73, the same
            // as every other uid.
            int cmdType = 73;
            if (ProductManager.getInstance().isV0ById(uid)) {
                if (!isOnlyToServer) {
                    cmdType = 14;
                }
            }
            // The flag is written only when true, so a missing isOnlyToServer key means false. It
            // does not change the RequestConfig, which stays null here.
            if (isOnlyToServer) {
                jsonObject.put("isOnlyToServer", isOnlyToServer);
            }
            command2 = buildCommand(context, jsonObject, cmdType, defaultSerial, null);
        } catch (JSONException e) {
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return command2;
    }

}
