package com.zenlavex.homemate.core;

import android.content.Context;
import android.text.TextUtils;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.ChannelCollection;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.control.CtrlCmdParam;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CommonUtil2;
import com.zenlavex.homemate.util.LinkageJsonBuilder;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.GroupMemberUtil;
import executor2.DeviceIdUtil2;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the Command2 requests sent to the server. Each builder puts its fields into a JSONObject
 * and passes it to buildCommand with a fixed command number. A JSONException is logged and turned
 * into a null return, so callers must handle null. org.json's put with a null value removes the
 * key, so null string arguments are left out of the body rather than sent as null.
 */
public class ServerRequestBuilder {

    /**
     * This serial is used by builders that have none of their own. It is public and not final, so
     * assigning it changes the serial of every such request.
     */
    public static int defaultSerial = -1;
    public static final String sessionIdKey = "SessionId";
    public static final String crcKey = "CRC";

    /**
     * Read once, when the class is first initialised. It is used by the builders that take no
     * Context: family create, join and query.
     */
    private static Context appContext = ViHomeApplication.getContext();
    /**
     * 通用JSON key
     */
    public static final String KEY_LIMIT_NUM = "limitNum";
    public static final String KEY_LIMIT_COUNT = "limitCount";
    public static final String KEY_REMAIN_TIME = "remain_time";

    public static final String DATA = "data";
    public static final String FAIL_LIST = "failList";
    public static final String DATA_LIST = "dataList";

    /**
     * 上报用户设备状态
     *
     * @param context
     * @param uid
     * @param serial
     * @param status
     * @return
     */
    public static com.zenlavex.homemate.bo.Command2 reportDeviceStatus2(Context context, String uid, long serial, int status) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            // 设备用户号
            jsonObject.put("uid", uid);
            // 指令序列号
            jsonObject.put("serial", serial);
            // 设备网络状态
            jsonObject.put("status", status);
            // Same body as reportDeviceState but with command 45 instead of 40. The given serial
            // goes into the body and is also used as the request serial.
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
    public static com.zenlavex.homemate.bo.Command2 changePassword(Context context, String newPassword) {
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
    public static com.zenlavex.homemate.bo.Command2 createFamily(String userId, String name, int useCurrentIdc) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("familyName", name);
            // Zero and negative values both leave useCurrentIdc out.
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
    public static com.zenlavex.homemate.bo.Command2 updateUserInfo(Context context, String uid, String userName,
                                            String timezone, int dst, long time) {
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

    /**
     * Builds the payload {"server":"key","name":"bind","arg":{...}}. It does not wrap the payload
     * in a command, and it throws JSONException to the caller instead of returning null. It looks
     * up both the remote and the bound device in DeviceDao2.
     */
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
        // Non-J2 binds name the target with targetId, plus uid for non-controllers. J2 binds use
        // deviceId and never get a uid.
        if (!isJ2Device) {
            // targetId 为被绑定的设备Id
            arg.put("targetId", targetId);

            // 绑定的Id
            Device device = DeviceDao2.getInstance().findByDeviceId(targetId);
            // No uid is sent when the target is not found in DeviceDao2 or is a controller type.
            if (device != null && !ProductManager.isControllerType(device)) {
                // 不是主控 就需要设置这个参数
                arg.put("uid", device.getUid());
            }
            // This default means a non-J2 bind always carries a "value"; pulse data below may
            // replace it.
            arg.put("value", new JSONObject());
        } else {
            // J2，绑定的德Id为设备Id
            arg.put("deviceId", remoteBind.getBindedDeviceId());
        }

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
    public static com.zenlavex.homemate.bo.Command2 updateRoom(Context context, String userName, String roomId, String roomName, String floorId,
                                    int roomType) {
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
    public static com.zenlavex.homemate.bo.Command2 joinFamily(String userId, String familyId) {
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
    public static com.zenlavex.homemate.bo.Command2 createFamilyWithLimit(String userId, String name, int useCurrentIdc, boolean isLimit) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userId", userId);
            jsonObject.put("familyName", name);
            // This uses the same command 173 as createFamily. The only body difference is that
            // useLimitNum is always sent, true or false.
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
    public static com.zenlavex.homemate.bo.Command2 updateApplianceControl(Context context, String uid, String userName,
                                               String deviceId,
                                               String motorCtrl, String lightingCtrl, String sterilizingCtrl,
                                               String heatDryingCtrl, String windDryingCtrl,
                                               String mainSwitchCtrl, String queryState) {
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
        // Null or empty pulse data gives "" rather than an empty object, so the server sees a
        // string value.
        if (TextUtils.isEmpty(remoteBind.getPluseData())) {
            return "";
        }
        Object pluseData = "";
        try {
            // The type is chosen by the first character only, so text with a leading space, such
            // as " {...}", is sent as a plain string. If parsing throws, the "" set above is
            // returned, not the raw text. For example, "[1,2]" becomes a two-element array and
            // "ff00" stays a string.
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
    public static com.zenlavex.homemate.bo.Command2 updateSceneBinds2(Context context, String sceneNo, String userName, List<SceneBind> sceneBindProxy) {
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
    public static com.zenlavex.homemate.bo.Command2 sendStatusReport(Context context, int serial, int status) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("status", status);
            // The caller's serial is used as the request serial instead of defaultSerial, and only
            // status goes in the body.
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
    public static com.zenlavex.homemate.bo.Command2 updateFloor(Context context, String familyId, String userName,
                                   String floorName) {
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
    public static com.zenlavex.homemate.bo.Command2 updateApplianceTimes(Context context, String userName, String uid, String deviceId,
                                 int lightingTime, int sterilizingTime, int heatDryingTime,
                                 int windDryingTime) {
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

    public static com.zenlavex.homemate.bo.Command2 queryFamilyList(String userId) {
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
    public static com.zenlavex.homemate.bo.Command2 reportDeviceState(Context context, String uid, long serial, int status) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            // 设备用户号
            jsonObject.put("uid", uid);
            //命令序号
            jsonObject.put("serial", serial);
            // 设备网络
            jsonObject.put("status", status);
            // The serial goes into the body and is also used as the request serial.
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
    public static com.zenlavex.homemate.bo.Command2 updateMessageStatus(Context context, int cmd, String messageId, long serial, int status) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            // serial
            jsonObject.put("serial", serial);
            // 状态
            jsonObject.put("status", status);
            // 消息id
            jsonObject.put("messageId", messageId);

            // The command number comes from the caller. The serial goes into the body and is also
            // used as the request serial.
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
    public static com.zenlavex.homemate.bo.Command2 saveFrequentlyMode(Context context, String userName, String uid, FrequentlyMode frequentlyMode, int type) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            // With a null mode only uid and userName are sent. deviceId, the values and "type" are
            // all skipped, because type is also put inside this block.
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
    public static com.zenlavex.homemate.bo.Command2 saveChannelCollection(Context context, ChannelCollection channelCollection) {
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
    public static com.zenlavex.homemate.bo.Command2 sendRequestWithConfig(Context context, JSONObject sendJson,
                                         int cmd, long serial,
                                         RequestConfig config) {
        // This changes the caller's own RequestConfig, so its type is 2 after the call even if
        // building fails.
        if (config != null) {
            config.type = 2;
        }
        // Unlike the other builders, any exception here is logged and turned into a null return,
        // not only JSONException.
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
    public static com.zenlavex.homemate.bo.Command2 updateScene(Context context, String userName, String sceneno
            , String sceneName, int pic, String imgUrl, int syncType,
                                   String roomId) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            // imgUrl is put unconditionally, so an empty string is sent while null is dropped by
            // put. An empty sceneName, a pic of -1 and an empty roomId are left out.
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
    public static com.zenlavex.homemate.bo.Command2 sendStatusCommand(Context context, String uid, long serial, int cmd, int status) {
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject();
            // 设备用户号
            jsonObject.put("uid", uid);
            // 设备网络状态
            jsonObject.put("status", status);
            // Here the serial is only the request serial; unlike the report methods, it is not put
            // in the body.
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
    public static com.zenlavex.homemate.bo.Command2 saveGroup(Context context, DeviceGroup group, List<GroupMember> groupMemberList) {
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
            // Group type 9 also changes the caller's DeviceGroup: its powerStatus is set to 2
            // before sending and stays 2 after the call.
            if (group.getGroupType() == 9) {
                //该类型分组的状态固定为2
                group.setPowerStatus(2);
                jsonObject.put("powerStatus", group.getPowerStatus());
            }
            //分组的图标ID
            jsonObject.put("pic", group.getPic());
            // A null or empty member list sends no groupMemberList key. Each member is serialised
            // with the "add_group_member" tag.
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
    public static com.zenlavex.homemate.bo.Command2 sendControlCommand(Context context, CtrlCmdParam param, RequestConfig callback) {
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

            // names() is null for an empty JSONObject. Empty theme, property, action and dcmd
            // objects are therefore left out entirely, the same as null ones.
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

            // Both transports use command 15 and defaultSerial; only the builder differs.
            if (param.isUDP()) {
                return buildEncryptedRequest(context, jsonObject, 15, defaultSerial, callback);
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
     * Builds [{"remoteBindId": id}, ...] in list order. An empty list gives [] and a null list
     * throws.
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
    public static com.zenlavex.homemate.bo.Command2 saveTiming(Context context, String uid, String userName, Timing timing) {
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

            // Ordinary timings use command 59. timingType 3, 4 and 6 go out as 211 with the same
            // body.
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
    public static com.zenlavex.homemate.bo.Command2 reportClientInfo(final Context context, String uid, String cloudVersion,
                                         String phoneVersion, String phoneModel, String phoneName, RequestConfig requestCallback) {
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

            // identifier and phoneName are reported only from non-debuggable builds.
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
                    // The id is compared case-insensitively against the literal "null", so "NULL"
                    // or "Null" is skipped too, but the value sent keeps its original case. If
                    // lowercasing throws, the raw value is compared instead.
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


            // Client info goes out as command 0 with the caller's config.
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
    public static com.zenlavex.homemate.bo.Command2 bindRemoteKey(Context context, String uid, String userName,
                                     String deviceId, String keyName, int keyType,
                                     String bindDeviceId, int rid, int fid) {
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

}
