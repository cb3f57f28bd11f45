package com.zenlavex.homemate.core;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.sharedPreferences.KeyCache;
import com.zenlavex.homemate.sharedPreferences.SessionIdCache;
import com.zenlavex.homemate.sharedPreferences.SocketModeCache;
import com.zenlavex.homemate.util.AppTool;
import com.zenlavex.homemate.util.LogUtil;
import com.zenlavex.homemate.util.PhoneUtil;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 指令管理.
 */
public class CmdManage {
    
    private final static String TAG = CmdManage.class.getSimpleName();

    /** 协议头.字节数 */
    public static final int HEAD_LENGTH = 42;

    /** 命令字段名 */
    public static final String CMD = "cmd";

    /** 流水号 */
    public static final String SERIAL = "serial";

    /** 会话ID */
    public static final String SESSIONID = "SessionId";

    /** crc校验 */
    public static final String CRC = "CRC";

    /** 命令执行返回的状态码 */
    public static final String STATUS = "status";

    /** 网关ID */
    public static final String UID = "uid";

    /** HEAD字节流:协议 :hd */
    private static final String HEAD = "hd";
    
    /**空的流水号,由新请求产生满足要求的流水号,或如果不需要返回结果的,可以使用空流水号 */
    private static int NULL_SERIAL = -1;

    /**
     * 生成head部分.固定长度,=42字节.
     * @param len    存放 json字符串的字节数组的总长度.
     * @param protocolType protocolName+protocolVersion.(pk or dk)
     * @param crc
     * @param sessionId
     * @return
     */
    private static byte[] getHead(int len, String protocolType, String crc, String sessionId) {
        // The head is always 42 bytes, laid out as: bytes 0-1 hold the marker "hd", 2-3 the total
        // packet length, 4-5 the protocol type, 6-9 the CRC and 10-41 the session id. 2+2+2+4+32 =
        // 42, which is HEAD_LENGTH. buf only supplies the first 10 bytes of the result; the
        // session id is copied straight into result.
        byte[] buf = new byte[HEAD_LENGTH];
        char[] head_char = HEAD.toCharArray();
        // Each char is narrowed to its low 8 bits, so the marker and the protocol type must be
        // single-byte characters to come through unchanged.
        buf[0] = (byte) head_char[0];
        buf[1] = (byte) head_char[1];
        // len is the length of the whole packet, head included, not of the body alone. For an
        // encrypted body of 100 bytes, getCommand passes 42 + 100 = 142, written from offset 2.
        StringUtil.intTobyte(buf, len, 2);
        // protocolType needs at least two characters, and only the first two are written.
        // getCommand always passes "pk" or "dk".
        char[] cmd_char = protocolType.toCharArray();
        buf[4] = (byte) cmd_char[0];
        buf[5] = (byte) cmd_char[1];
        // The CRC bytes are written from offset 6. A 4-byte CRC (8 hex digits) fills offsets 6-9
        // exactly. Any byte that lands at offset 10 or later stays in buf and never reaches
        // result, because only 10 bytes are copied below. More than 36 bytes would run past the
        // end of buf and throw.
        byte[] crcBytes = StringUtil.hexStringToBytes(crc);
        int crcLength = crcBytes.length;
        for (int i = 6; i < 6 + crcLength; i++) {
            buf[i] = crcBytes[i - 6];
        }
        // A null session id becomes 32 ASCII spaces, not zero bytes. getCommand passes null for pk
        // commands and for cmd 0.
        if (null == sessionId) {
            sessionId = "";
            for (int i = 0; i < 32; i++) {
                sessionId += " ";
            }

        }
        // result starts out all zeros. An empty session id leaves bytes 10-41 as zeros, and that
        // is the only case where the field is not filled.
        byte[] result = new byte[HEAD_LENGTH];
        // hd、长度、协议各2个字节,crc是4个字节.total=10
        System.arraycopy(buf, 0, result, 0, 10);
        if (!StringUtil.isEmpty(sessionId)) {
            // Exactly 32 bytes of the session id, in the platform default charset, are copied, and
            // anything beyond them is dropped. A session id that encodes to fewer than 32 bytes
            // makes arraycopy throw IndexOutOfBoundsException. getCommand does not catch that
            // exception, so it reaches the caller of the builder.
            System.arraycopy(sessionId.getBytes(), 0, result, 10, 32);
        } else {
            LogUtil.w(TAG, "getHead()-sessionId is empty");
        }
        return result;
    }

    /**
     * 重连指令.使用传入的cmd和serial组装命令.
     *
     * @param context
     * @param jsonObject
     * @param cmd
     * @param serial
     * @return
     */
    public static Command getReconnectCommand(Context context, JSONObject jsonObject,int cmd,int serial) {
        // Passes the caller's json on unchanged. getCommand overwrites its cmd and serial fields
        // with the values given here. Returns null when a JSONException escapes getCommand.
        Command command = null;
        try {
            command = getCommand(context, jsonObject,cmd,serial);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * Rk命令.CMD=0 ,Serial为-1.
     *
     * 协议：
     *
     * { "source": "来源.ZhiJia365", "softwareVersion": 软件版本, "sysVersion": 手机系统版本,
     * "hardwareVersion": 手机型号, "language": "语言.zh_CN/en" }
     *
     * @param softwareVersion
     * @param sysVersion
     * @param hardwareVersion
     * @param language
     * @return
     */
    public static Command rkCmd(Context context, String softwareVersion, String sysVersion, String hardwareVersion,
            String language) {
        // Like every builder below, this returns null when a put or getCommand throws
        // JSONException, because the assignment never completes. Callers must check for null.
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("source", "ZhiJia365");
            jsonObject.put("softwareVersion", softwareVersion);
            jsonObject.put("sysVersion", sysVersion);
            jsonObject.put("hardwareVersion", hardwareVersion);
            jsonObject.put("language", language);
            // Uses cmd 0. getCommand never looks up a session id for cmd 0, so the head carries 32
            // spaces on every route.
            command = getCommand(context, jsonObject,0,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 网关绑定命令.CMD=1,Serial=-1.
     *
     * 协议：
     *
     * { "uid": "网关UID", "userId": 用户ID, "userName": "用户名称", "password": "用户密码",
     * "phone": "手机号码", "email": "用户邮箱", "userType":用户类型, "registerType":登录类型,
     * "language": 语言 }
     *
     * @param uid
     * @param userId
     * @param userName
     * @param password
     * @param phone
     * @param email
     * @param userType
     * @param registerType
     * @return
     */
    public static Command gatewayBindingCmd(Context context, String uid, String userId, String userName,
            String password, String phone, String email, int userType, int registerType) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userId", userId);
            jsonObject.put("userName", userName);
            jsonObject.put("password", password);
            jsonObject.put("phone", phone);
            jsonObject.put("email", email);
            jsonObject.put("userType", userType);
            jsonObject.put("registerType", registerType);
            // The language is read from the phone settings, not taken from a parameter.
            jsonObject.put("language", PhoneUtil.getLanguage(context));
            command = getCommand(context, jsonObject,1,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 网关登录，CMD=2，Serial=-1
     *
     * 协议：
     *
     * { "uid": "网关UID", "userName": "用户账号", "password": "密码", "type": 2:服务器登录，1：本地登录 }
     *
     * @param uid
     * @param userName
     * @param password
     * @param type
     * @return
     */
    public static Command clCmd(Context context, String uid, String userName, String password, int type) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("password", password);
            jsonObject.put("type", type);
            command = getCommand(context, jsonObject,2,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 查询统计数据命令，CMD=3，Serial=-1
     *
     * 协议：
     *
     * { "uid": "网关UID", "userName": "用户名称", "lastUpdateTime": 上次更新时间 }
     *
     * @param uid
     * @param userName
     * @return
     */
    public static Command queryStatisticsCmd(Context context, String uid, String userName, long lastUpdateTime) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("lastUpdateTime", lastUpdateTime);
            command = getCommand(context, jsonObject,3,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 查询数据命令。CMD=4,Serial=-1.
     *
     * 协议：
     *
     * { "uid": "网关UID", "userName": "用户名称", "lastUpdateTime":上次更新时间, "tableName":表名,
     * "pageIndex": 页码(-1), "dataType": 数据类型 }
     *
     * @param uid
     * @param userName
     * @param lastUpdateTime
     * @param tableName 对应的表名（man_room,man_remote,man_scene,man_scene_bind）
     * @param pageIndex
     * @param dataType 数据类型（upload:上传数据；update：更新数据）
     * @return
     */
    public static Command queryDataCmd(Context context, String uid, String userName, long lastUpdateTime,
            String tableName, int pageIndex, String dataType) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("lastUpdateTime", lastUpdateTime);
            jsonObject.put("tableName", tableName);
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("dataType", dataType);
            command = getCommand(context, jsonObject,4,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 搜索设备命令。CMD=5,Serial=-1。
     *
     * 协议：
     *
     *  { "uid": "网关UID", "userName": "用户账号", "type": 设备类型 }
     *
     * @param uid
     * @param userName
     * @param type 使用String类型，当该项无值时，可传空字符串""
     * @return
     */
    public static Command deviceSearchCmd(Context context, String uid, String userName, String type) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("type", type);
            command = getCommand(context, jsonObject,5,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 时钟同步命令，CMD=47,Serial=-1。
     *
     * 协议：
     *
     * { "uid": "网关UID", "userName": "用户ID", "timezone": "时区,例如 +08:00",
     *
     * "dst":夏令时,不使用夏令时(0),使用夏令时(1)}, "time":系统时间}
     *
     * @param uid
     * @param userName
     * @param timezone
     * @param dst
     * @param time
     * @return
     */
    public static Command clockSynchronizationCmd(Context context, String uid, String userName, String timezone,
            int dst, long time) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("timezone", timezone);
            jsonObject.put("dst", dst);
            jsonObject.put("time", time);
            command = getCommand(context, jsonObject,47,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 修改家名称.CMD=11,Serial=-1.
     * 
     * 协议：
     * 
     * { "uid": "网关UID", "userName": "用户名称", "homeName": "家名称" }.
     * 
     * @param uid
     * @param userName
     * @param homeName
     * @return
     */
    public static Command modifyHomeNameCmd(Context context, String uid, String userName, String homeName) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("homeName", homeName);
            command = getCommand(context, jsonObject,11,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 添加楼层。CMD=7,Serial=-1.
     *
     * 协议：
     *
     * { "uid": "网关UID", "userName": "用户名称", "floorName": "楼层名称" }
     *
     * @param uid
     * @param userName
     * @param floorName
     * @return
     */
    public static Command addFloorCmd(Context context, String uid, String userName, String floorName) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("floorName", floorName);
            command = getCommand(context, jsonObject,7,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 添加楼层及房间。CMD=52,Serial=-1.
     * 
     * 协议：
     * 
     * { "uid": "网关UID", "userName": "用户名称", "floorList": {[ {"floorName": "楼层名称",
     * roomNameList:[{"roomName": "房间名称"} ] } ]} }
     * 
     * @param uid
     * @param userName
     * @param floorsList
     * @return
     */
    public static Command addFloorAndRoomCmd(Context context, String uid, String userName,
            ArrayList<HashMap<Floor, List<Room>>> floorsList) {
        Command command = null;
        try {
            JSONArray floorjsonArray = new JSONArray();
            // The order of floorsList becomes the order of floorList in the body. An empty list
            // sends an empty array.
            for (HashMap<Floor, List<Room>> floorMap : floorsList) {
                JSONObject floorjsonObject = new JSONObject();
                // Each map is expected to hold one floor and its room list. An empty map makes
                // toArray()[0] throw ArrayIndexOutOfBoundsException, which is not caught here.
                // When a map has several entries, only index 0 of keySet and of values is used.
                Floor floor = (Floor) floorMap.keySet().toArray()[0];
                List<Room> rooms = (List<Room>) floorMap.values().toArray()[0];
                JSONArray roomjsonArray = new JSONArray();
                // Rooms keep their list order. An empty room list sends an empty roomNameList for
                // that floor.
                for (Iterator<Room> itr = rooms.iterator(); itr.hasNext();) {
                    Room room = itr.next();
                    JSONObject roomNamejsonObject = new JSONObject();
                    roomNamejsonObject.put("roomName", room.getRoomName());
                    roomjsonArray.put(roomNamejsonObject);
                }
                floorjsonObject.put("floorName", floor.getFloorName());
                floorjsonObject.put("roomNameList", roomjsonArray);
                floorjsonArray.put(floorjsonObject);
            }

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("floorList", floorjsonArray);
            command = getCommand(context, jsonObject,52, NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }
    /**
     * 修改楼层。CMD=9,Serial=-1.
     *
     * 协议：
     *
     * { "uid": "网关UID", "userName": "用户ID", "floorId": "楼层ID", "floorName": "楼层名称" }
     *
     * @param uid
     * @param userName
     * @param floorId
     * @param floorName
     * @return
     */
    public static Command modifyFloorCmd(Context context, String uid, String userName, String floorId, String floorName) {
        Command command = null;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("floorId", floorId);
            jsonObject.put("floorName", floorName);
            command = getCommand(context, jsonObject,9, NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 删除楼层。CMD=12,Serial=-1.
     *
     * 协议：
     *
     * { "uid": "网关UID", "userName": "用户ID", "floorId": "楼层ID" }
     *
     * @param uid
     * @param userName
     * @param floorId
     * @return
     */
    public static Command deleteFloorCmd(Context context, String uid, String userName, String floorId) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("floorId", floorId);
            command = getCommand(context, jsonObject,12,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 添加房间。CMD=8,Serial=-1.
     *
     * 协议：
     *
     * { "uid": "网关UID", "userName": "用户名称", "roomName": "房间名称", "floorId": "楼层ID" }
     *
     * @param uid
     * @param userName
     * @param roomName
     * @param floorId
     * @return
     */
    public static Command addRoomCmd(Context context, String uid, String userName, String roomName, String floorId) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("roomName", roomName);
            jsonObject.put("floorId", floorId);
            command = getCommand(context, jsonObject,8,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 修改房间。CMD=10,Serial=-1.
     *
     * 协议：
     *
     * { "uid": "网关UID", "userName": "用户名称", "roomId": "房间ID", "roomName": "房间名称",
     * "floorId": "楼层ID" }
     *
     * @param uid
     * @param userName
     * @param roomId
     * @param roomName
     * @param floorId
     * @return
     */
    public static Command modifyRoomCmd(Context context, String uid, String userName, String roomId, String roomName,
            String floorId) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("roomId", roomId);
            jsonObject.put("roomName", roomName);
            jsonObject.put("floorId", floorId);
            command = getCommand(context, jsonObject,10,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 删除房间。CMD=13,Serial=-1.
     *
     * 协议：
     *
     * { "uid": "网关UID", "userName": "用户名称", "roomId": "房间ID" }
     *
     * @param uid
     * @param userName
     * @param roomId
     * @return
     */
    public static Command deleteRoomCmd(Context context, String uid, String userName, String roomId) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("roomId", roomId);
            command = getCommand(context, jsonObject,13,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 添加摄像头.CMD=54,Serial=-1.
     *
     * 协议:
     *
     *  { "uid": "网关UID", "userName": "用户名称", "type": 摄像头类型, "cameraUid": "摄像头UID",
     * "user": "用户账号", "password": 密码 }
     *
     * @param uid
     * @param userName
     * @param type 摄像头类型
     * @param cameraUid
     * @return
     */
    public static Command addCameraCmd(Context context, String uid, String userName, int type, String cameraUid) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("type", type);
            jsonObject.put("cameraUid", cameraUid);
            jsonObject.put("user", "admin");
            jsonObject.put("password", "123456");
            command = getCommand(context, jsonObject,54,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 添加设备.CMD=17,Serial=-1
     *
     * 协议：
     *
     *  { "uid": "网关UID", "userName": "用户名称", "deviceId": "设备ID", "deviceName": "设备名称",
     * "deviceType": "设备类型", "roomId": "房间ID", "irDeviceId": "红外转发器ID" }
     *
     * @param uid
     * @param userName
     * @param deviceName
     * @param deviceType
     * @param roomId
     * @param irDeviceId
     * @param deviceId
     * @return
     */
    public static Command addDeviceCmd(Context context, String uid, String userName, String deviceName,
            int deviceType, String roomId, String irDeviceId, String deviceId) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            // deviceName is left out when it is empty. irDeviceId is put in every case.
            if (!StringUtil.isEmpty(deviceName)) {
                jsonObject.put("deviceName", deviceName);
            }
            jsonObject.put("deviceType", deviceType);
            // A deviceType of -1 drops roomId, but deviceType itself is still sent as -1.
            if (deviceType != -1) {
                jsonObject.put("roomId", roomId);
            }
            jsonObject.put("irDeviceId", irDeviceId);
            command = getCommand(context, jsonObject,17,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 修改设备。CMD=14,MS_LEDSetCmd=73,Serial=-1
     *
     * 协议：
     *
     * { "uid": "网关UID", "userName": "用户名称", "deviceId": "设备ID", "deviceName": "设备名称",
     * "deviceType": "设备类型", "roomId": "房间ID", "irDeviceId": "红外转发器ID" }
     *
     * @param uid
     * @param userName
     * @param deviceId
     * @param deviceName
     * @param deviceType
     * @param roomId
     * @param irDeviceId
     * @return
     */
    public static Command modifyDeviceCmd(Context context, String uid, String userName, String deviceId,
            String deviceName, int deviceType, String roomId, String irDeviceId) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            if (!StringUtil.isEmpty(deviceName)) {
                jsonObject.put("deviceName", deviceName);
            }
            // Here a deviceType of -1 means the type is not changed. deviceType, roomId and
            // irDeviceId are then all left out, so only deviceId and, when non-empty, deviceName
            // are sent.
            if (deviceType != -1) {
                jsonObject.put("deviceType", deviceType);
            }
            if (deviceType != -1) {
                jsonObject.put("roomId", roomId);
            }
            if (deviceType != -1) {
                jsonObject.put("irDeviceId", irDeviceId);
            }
            // The cmd is fixed before getCommand runs, so for type 43 the pk/dk choice and the
            // routing are decided for 73, not 14.
            int cmd = 14;
            // 设备类型43使用MS_LEDSet命令
            if (deviceType == 43) {
                cmd = 73;
            }
            command = getCommand(context, jsonObject,cmd,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 删除设备。CMD=18,Serial=-1.
     *
     * 协议：
     *
     * { "uid": "网关UID", "userName": "用户ID", "deviceId": "设备ID", "extAddr": "扩展地址" }
     *
     * @param uid
     * @param userName
     * @param deviceId
     * @param extAddr
     * @return
     */
    public static Command deleteDeviceCmd(Context context, String uid, String userName, String deviceId, String extAddr) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            // Only non-empty identifiers are sent. If both are empty, the body carries only uid
            // and userName.
            if (!StringUtil.isEmpty(deviceId)) {
                jsonObject.put("deviceId", deviceId);
            }
            if (!StringUtil.isEmpty(extAddr)) {
                jsonObject.put("extAddr", extAddr);
            }
            command = getCommand(context, jsonObject,18,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 修改摄像头。CMD=16,Serial=-1.
     *
     * 协议：
     *
     * { "uid": "网关UID", "userName": "用户名称", "deviceId": "设备ID", "deviceName": "设备名称",
     * "roomId": "房间ID", "user": "用户账号", "password": "密码" }
     *
     * @param uid
     * @param userName
     * @param deviceId
     * @param deviceName
     * @param roomId
     * @param user
     * @param password
     * @return
     */
    public static Command modifyCameraRoomCmd(Context context, String uid, String userName, String deviceId,
            String deviceName, String roomId, String user, String password) {
        Command command = null;

        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            // Each optional field is sent only when it is non-empty, so an empty argument leaves
            // that field out of the body.
            if (!StringUtil.isEmpty(deviceName)) {
                jsonObject.put("deviceName", deviceName);
            }
            if (!StringUtil.isEmpty(roomId)) {
                jsonObject.put("roomId", roomId);
            }
            if (!StringUtil.isEmpty(user)) {
                jsonObject.put("user", user);
            }
            if (!StringUtil.isEmpty(password)) {
                jsonObject.put("password", password);
            }

            command = getCommand(context, jsonObject, 16, NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }


    /**
     * 添加情景。CMD=19,Serial=-1.
     *
     * 协议：
     *
     * { "uid": "网关UID", "userName": "用户名称", "sceneName": "情景名称", "pic": 图标序号 }
     *
     * @param uid
     * @param userName
     * @param pic
     * @return
     */
    public static Command addSceneCmd(Context context, String uid, String userName, String sceneName, int pic) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("sceneName", sceneName);
            jsonObject.put("pic", pic);
            command = getCommand(context, jsonObject,19,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 修改情景。CMD=20,Serial=-1.
     * a、uid、userName、sceneNo为必填，不得为空
     * b、sceneName、pic选填，填写有变化的数据
     * { "uid":"网关UID", "userName":"用户名称", "sceneNo":6, "sceneName":"情景名称", "pic":图标序号}
     *
     * @param uid
     * @param userName
     * @param sceneNo
     * @param sceneName
     * @param pic
     * @return
     */
    public static Command modifySceneCmd(Context context, String uid, String userName, String sceneNo, String sceneName, int pic) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("sceneNo", sceneNo);

            // An empty sceneName and a pic of -1 are left out, in line with the rule above that
            // only changed fields are filled.
            if(!StringUtil.isEmpty(sceneName)){
                jsonObject.put("sceneName", sceneName);
            }
            if (pic != -1){
                jsonObject.put("pic", pic);
            }

            command = getCommand(context, jsonObject,20,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 删除情景。CMD=21,Serial=-1.
     *
     * 协议：
     *
     * { "uid": "网关UID", "userName": "用户ID", "sceneNo": 6 }
     *
     * @param uid
     * @param userName
     * @param sceneNo
     * @return
     */
    public static Command deleteSceneCmd(Context context, String uid, String userName, String sceneNo) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("sceneNo", sceneNo);
            command = getCommand(context, jsonObject,21,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 添加情景绑定.CMD = 22, serial = -1.
     *
     * { "uid": "网关UID", "userName": "用户名称", "sceneBindList": [ {"sceneNo":情景号,
     * "deviceId": "设备ID","order": 指令,"value1": 值1,"value2":值2,"value3":值3,
     * "value4":值4,"delayTime":延时(播放间隔),"itemId":对应的条目ID} ] }
     *
     * @param uid
     * @param userName
     * @param sceneBinds
     * @return
     */
    public static Command addSceneBindCmd(Context context, String uid, String userName, List<SceneBind> sceneBinds) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("sceneBindList", getSceneBindJsonArray(sceneBinds, true));
            command = getCommand(context, jsonObject,22,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 修改情景绑定CMD：23 Serial-1
     *
     * 协议： { "uid": "网关UID", "userName": "用户名称", "sceneBindList": [
     * {"sceneBindId":情景绑定ID,"deviceId": "设备ID","order": 指令,"value1": 值1,"value2":
     * 值2,"value3":值3,"value4":值4,"delayTime":延时(播放间隔)} ] }
     *
     * @param uid
     * @param userName
     * @param sceneBinds
     * @return
     */
    public static Command modifySceneBindCmd(Context context, String uid, String userName, List<SceneBind> sceneBinds) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("sceneBindList", getSceneBindJsonArray(sceneBinds, false));
            command = getCommand(context, jsonObject,23,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 删除情景绑定.CMD=24.协议： { "uid": "222", "userName": "aaa", "sceneBindList":[
     * {"sceneBindId":"8"},{"sceneBindId":"4"} ] }
     *
     * @param uid
     * @param userName
     * @param sceneBindIds
     * @return
     */
    public static Command deleteSceneBindCmd(Context context, String uid, String userName, List<String> sceneBindIds) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("sceneBindList", getSceneBindJsonArray(sceneBindIds));
            command = getCommand(context, jsonObject,24,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * Each id becomes {"sceneBindId": id}, in list order. For delete only the ids are sent.
     */
    private static JSONArray getSceneBindJsonArray(List<String> sceneBindIds) throws JSONException {
        JSONArray array = new JSONArray();
        int size = sceneBindIds.size();
        for (int i = 0; i < size; i++) {
            JSONObject sceneBindJsonObject = new JSONObject();
            sceneBindJsonObject.put("sceneBindId", sceneBindIds.get(i));
            array.put(sceneBindJsonObject);
        }
        return array;
    }

    /**
     * Shared by add (isAdd true) and modify (false), and list order is preserved. An empty list
     * gives an empty array. A null list throws NullPointerException, which the builders do not
     * catch.
     */
    private static JSONArray getSceneBindJsonArray(List<SceneBind> sceneBinds, boolean isAdd) throws JSONException {
        JSONArray array = new JSONArray();
        int size = sceneBinds.size();
        for (int i = 0; i < size; i++) {
            SceneBind sceneBind = sceneBinds.get(i);
            JSONObject sceneBindJsonObject = getSceneJsonObject(sceneBind, isAdd);
            if (isAdd) {
                // Only add entries carry itemId.
                sceneBindJsonObject.put("itemId", sceneBind.getItemId());
            }
            array.put(sceneBindJsonObject);
        }
        return array;
    }

    private static JSONObject getSceneJsonObject(SceneBind sceneBind, boolean isAdd) throws JSONException {
        JSONObject sceneBindJsonObject = new JSONObject();
        // Add entries carry sceneNo and no sceneBindId. Modify entries carry sceneBindId and no
        // sceneNo.
        if (!isAdd) {
            sceneBindJsonObject.put("sceneBindId", sceneBind.getSceneBindId());
        } else {
            sceneBindJsonObject.put("sceneNo", sceneBind.getSceneNo());
        }
        sceneBindJsonObject.put("deviceId", sceneBind.getDeviceId());
        // The SceneBind command value goes under "order", the same key controlDeviceCmd uses.
        sceneBindJsonObject.put("order", sceneBind.getCommand());
        sceneBindJsonObject.put("value1", sceneBind.getValue1());
        sceneBindJsonObject.put("value2", sceneBind.getValue2());
        sceneBindJsonObject.put("value3", sceneBind.getValue3());
        sceneBindJsonObject.put("value4", sceneBind.getValue4());
        sceneBindJsonObject.put("delayTime", sceneBind.getDelayTime());
        return sceneBindJsonObject;
    }

    /**
     * 开始学习.CMD=25.学习红外设备按键
     * 
     * 协议：
     * 
     * { "uid": "网关UID", "userName": "用户名称", "deviceId": "设备ID", "order": 指令 }
     * 
     * @param uid
     * @param userName
     * @param deviceId
     * @param order
     * @return
     */
    public static Command startLearningCmd(Context context, String uid, String userName, String deviceId, String order) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("order", order);
            command = getCommand(context, jsonObject,25,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 停止学习.CMD=26.停止学习红外
     * 
     * 协议：
     * 
     * { "uid": "网关UID", "userName": "用户名称", "deviceId": "设备ID" }
     * 
     * @param uid
     * @param userName
     * @param deviceId
     * @return
     */
    public static Command stopLearningCmd(Context context, String uid, String userName, String deviceId) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            command = getCommand(context, jsonObject,26,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 删除红外指令.CMD=27,Serial=-1.
     * 
     * 协议：
     * 
     * { "uid": "网关UID", "userName": "用户名称", "deviceIrId": "红外ID", "deviceId":
     * "设备ID" }
     * 
     * @param uid
     * @param userName
     * @param deviceIrId
     * @param deviceId
     * @return
     */
    public static Command deleteIrCmd(Context context, String uid, String userName, String deviceIrId, String deviceId) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            if (!StringUtil.isEmpty(deviceIrId)) {
                jsonObject.put("deviceIrId", deviceIrId);
            }
            if (!StringUtil.isEmpty(deviceId)) {
                jsonObject.put("deviceId", deviceId);
            }
            command = getCommand(context, jsonObject,27,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 添加遥控器绑定命令. cmd = 28, serial = -1.
     *
     * { "uid": "网关UID", "userName": "用户名称", "remoteBindList": [{ "deviceId": "设备ID",
     * "keyNo": 按键号, "keyAction": 按键行为, "bindedDeviceId": "被绑设备ID",
     * "order": "指令", "value1": 值1, "value2": 值2, "value3": 值3,
     * "value4": 值4, "itemId": 对应条目的ID } ] }
     * 
     * @param uid
     * @param userName
     * @param remoteBinds
     * @return
     */
    public static Command addRemoteBindCmd(Context context, String uid, String userName, List<RemoteBind> remoteBinds) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("remoteBindList", getRemoteBindJsonArray(remoteBinds, true));
            command = getCommand(context, jsonObject,28,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 修改遥控器绑定.CMD=29,Serial=-1;
     *
     * 协议：
     *
     * { "uid": "网关UID", "userName": "用户名称", "remoteBindList": [{ "remoteBindId": 遥控绑定ID,
     * "deviceId": "设备ID", "keyNo": 按键序号, "keyAction": 遥控行为, "bindedDeviceId":
     * "被绑定设备Id", "order": 指令, "value1": 值1, "value2": 值2, "value3": 值3,
     * "value4": 值4 } ] }
     *
     * @param uid
     * @param userName
     * @param binds
     * @return
     */
    public static Command modifyRemoteBindCmd(Context context, String uid, String userName, List<RemoteBind> binds) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("remoteBindList", getRemoteBindJsonArray(binds, false));
            command = getCommand(context, jsonObject,29,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 删除遥控器绑定命令30. { "uid": "网关UID", "userName": "用户名称", "remoteBindList": [
     * {"remoteBindId":"遥控绑定ID"} ] }
     *
     * @param uid
     * @param userName
     * @param sceneBindIds
     * @return
     */
    public static Command deleteRemoteBindCmd(Context context, String uid, String userName, List<String> sceneBindIds) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            // The ids in the list named sceneBindIds are written as remoteBindId entries.
            jsonObject.put("remoteBindList", getRemoteBindJsonArray(sceneBindIds));
            command = getCommand(context, jsonObject,30,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * Add entries get itemId and no id field. Modify entries get remoteBindId from
     * getRemoteJsonObject. List order is preserved, and an empty list gives an empty array.
     */
    private static JSONArray getRemoteBindJsonArray(List<RemoteBind> remoteBinds, boolean isAdd) throws JSONException {
        JSONArray array = new JSONArray();
        int size = remoteBinds.size();
        for (int i = 0; i < size; i++) {
            RemoteBind remoteBind = remoteBinds.get(i);
            JSONObject remoteBindJsonObject = getRemoteJsonObject(remoteBind, isAdd);
            if (isAdd) {
                remoteBindJsonObject.put("itemId", remoteBind.getItemId());
            }
            array.put(remoteBindJsonObject);
        }
        return array;
    }

    private static JSONObject getRemoteJsonObject(RemoteBind remoteBind, boolean isAdd) throws JSONException {
        JSONObject remoteBindJsonObject = new JSONObject();
        if (!isAdd) {
            remoteBindJsonObject.put("remoteBindId", remoteBind.getRemoteBindId());
        }
        remoteBindJsonObject.put("deviceId", remoteBind.getDeviceId());
        remoteBindJsonObject.put("keyNo", remoteBind.getKeyNo());
        remoteBindJsonObject.put("keyAction", remoteBind.getKeyAction());
        remoteBindJsonObject.put("bindedDeviceId", remoteBind.getBindedDeviceId());
        // The RemoteBind command value goes under "order".
        remoteBindJsonObject.put("order", remoteBind.getCommand());
        remoteBindJsonObject.put("value1", remoteBind.getValue1());
        remoteBindJsonObject.put("value2", remoteBind.getValue2());
        remoteBindJsonObject.put("value3", remoteBind.getValue3());
        remoteBindJsonObject.put("value4", remoteBind.getValue4());
        return remoteBindJsonObject;
    }

    /**
     * Each id becomes {"remoteBindId": id}, in list order.
     */
    private static JSONArray getRemoteBindJsonArray(List<String> remoteBindIds) throws JSONException {
        JSONArray array = new JSONArray();
        int size = remoteBindIds.size();
        for (int i = 0; i < size; i++) {
            JSONObject remoteBindJsonObject = new JSONObject();
            remoteBindJsonObject.put("remoteBindId", remoteBindIds.get(i));
            array.put(remoteBindJsonObject);
        }
        return array;
    }

    /**
     * 重置命令，用于用户需要恢复出厂设置。CMD=31
     *
     * 协议：
     *
     * { "uid": "网关UID", "userName": "用户ID", "type": 操作类型(0.所有数据 1.格式化默认出厂设置) }
     *
     * @param uid
     * @param userName
     * @param type
     * @return
     */
    public static Command resetCmd(Context context, String uid, String userName, int type) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("type", type);
            command = getCommand(context, jsonObject,31,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 网关心跳命令。CMD=32,Serial=-1.
     *
     * { "uid": "网关UID", "userName": "用户名称" }
     * 
     * @param uid
     * @param userName
     * @return
     */
    public static Command heartbeatGatewayCmd(Context context, String uid, String userName) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            // This body has a uid, so getCommand routes it by the gateway's cached login mode.
            // heartbeatServerCmd sends the same cmd 32 without a uid.
            command = getCommand(context, jsonObject,32,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 服务器心跳命令。CMD=32,Serial=-1.
     * 
     * { }
     * 
     * @return
     */
    public static Command heartbeatServerCmd(Context context) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // The empty body has no uid, so getCommand takes the server route for session and key.
            command = getCommand(context, jsonObject,32,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * Root转移命令。CMD=33，Serial=-1.
     *
     * 协议：
     *
     * { "uid": "网关UID", "sendUserName": 发送人账号,(注：该操作有管理员的发起) "userName": 转移到的账号,
     * "password": 密码, "phone": 手机号码, "email": 邮箱, "userType": 用户类型, "registerType":
     * 注册类型(1:手机号码注册 2：邮箱号码注册) }
     *
     * @param uid
     * @param sendUserName
     * @param userName
     * @param password
     * @param phone
     * @param email
     * @param userType
     * @param registerType
     * @return
     */
    public static Command rootTransferCmd(Context context, String uid, String sendUserName, String userName,
            String password, String phone, String email, int userType, int registerType) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("sendUserName", sendUserName);
            jsonObject.put("userName", userName);
            jsonObject.put("password", password);
            jsonObject.put("phone", phone);
            jsonObject.put("email", email);
            jsonObject.put("userType", userType);
            jsonObject.put("registerType", registerType);
            command = getCommand(context, jsonObject,33,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 创建账号指令，CMD=34，Serial=-1
     *
     * 协议：
     *
     * { "uid": "网关UID", "userName": "当前的账号名称", "ToUserName": "要添加的账号名称",
     * "password": 账号密码, "phone": "手机号码", "email": "邮箱账号", "userType": 用户类型
     * (root或 则普通用户), "registerType": 注册类型(1:手机号码注册 2：邮箱号码注册) }
     *
     * @param uid
     * @param fromUserName
     * @param toUserName
     * @param password
     * @param phone
     * @param email
     * @param userType
     * @param registerType
     * @return
     */
    public static Command createUserCmd(Context context, String uid, String fromUserName, String toUserName,
            String password, String phone, String email, int userType, int registerType) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", fromUserName);
            jsonObject.put("ToUserName", toUserName);
            jsonObject.put("password", password);
            jsonObject.put("phone", phone);
            jsonObject.put("email", email);
            jsonObject.put("userType", userType);
            jsonObject.put("registerType", registerType);
            command = getCommand(context, jsonObject,34,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 删除用户。CMD=35,Serial=-1.
     *
     * { "uid": "网关UID", "userName": "当前的账号名称", "userId": "要删除的用户ID" }
     *
     * @param uid
     * @param fromUserName
     * @param userId
     * @return
     */
    public static Command deleteUserCmd(Context context, String uid, String fromUserName, String userId) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", fromUserName);
            jsonObject.put("userId", userId);
            command = getCommand(context, jsonObject,35,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 修改用户昵称.CMD=70,Serial=-1.
     *
     * 协议：
     *
     * { "nickname": 昵称 }
     *
     * @param uid
     * @param nickname
     * @return
     */
    public static Command modifyNicknameCmd(Context context, String uid, String nickname) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // The uid argument is not put into the body. With no uid field, getCommand takes the
            // server route.
            jsonObject.put("nickname", nickname);
            command = getCommand(context, jsonObject,70,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 修改密码。CMD=36,Serial=-1.
     *
     * 协议：
     *
     * { "uid": "网关UID", "oldPassword":"原密码", "newPassword": "新密码" }
     *
     * @param uid
     * @param oldPassword
     * @param newPassword
     * @return
     */
    public static Command modifyPasswordCmd(Context context, String uid, String oldPassword, String newPassword) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("oldPassword", oldPassword);
            jsonObject.put("newPassword", newPassword);
            // cmd 36 is in getCommand's server-only set, so the uid here does not select the
            // gateway session or the gateway key.
            command = getCommand(context, jsonObject,36,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 重置密码。CMD=74,Serial=-1.
     *
     * 协议：
     *
     * { "uid": "网关UID", "password": "用户密码" }
     *
     * @param uid
     * @param password
     * @return
     */
    public static Command resetPasswordCmd(Context context, String uid, String password) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("password", password);
            // cmd 74 is server-only in getCommand, so the uid does not change the route.
            command = getCommand(context, jsonObject,74, NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 设备上报自动绑定设备命令结果集。CMD=37
     *
     * 协议：
     *
     * { "uid": "网关UID", "serial": 流水号, "status": 结果集}
     *
     * @param uid
     * @param serial
     * @param status
     * @return
     */
    public static Command newDeviceResultCmd(Context context, String uid, int serial, int status) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            // The peer's serial is passed instead of NULL_SERIAL, so the reply carries the
            // request's serial. getCommand rewrites the "serial" put above with the same value. If
            // -1 were passed, a fresh serial would end up in the body.
            command = getCommand(context, jsonObject,37,serial);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 设备上报下载红外指令命令结果集。CMD=38
     *
     * { "uid": "网关UID", "serial": 流水号, "status": 结果集}
     *
     * @param uid
     * @param serial
     * @param status
     * @return
     */
    public static Command irDownloadedResultCmd(Context context, String uid, int serial, int status) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            // Passes the serial through, as newDeviceResultCmd does.
            command = getCommand(context, jsonObject,38,serial);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 设备上报添加情景结果集。CMD=39
     *
     * { "uid": "网关UID", "serial": 流水号, "status": 结果集 }
     *
     * @param uid
     * @param serial
     * @param status
     * @return
     */
    public static Command addSceneBindResultCmd(Context context, String uid, int serial, int status) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            // Passes the serial through, as newDeviceResultCmd does.
            command = getCommand(context, jsonObject,39,serial);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 设备修改情景号结果集。CMD=40
     *
     * { "uid": "网关UID", "serial": 流水号, "status": 结果集 }
     *
     * @param uid
     * @param serial
     * @param status
     * @return
     */
    public static Command modifySceneBindResultCmd(Context context, String uid, int serial, int status) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            // Passes the serial through, as newDeviceResultCmd does.
            command = getCommand(context, jsonObject,40,serial);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 属性上报应答.CMD=42
     * 
     * { "uid": "网关UID", "serial": 流水号, "status": "结果集" }
     * 
     * @param uid
     * @param serial
     * @param status
     * @return
     */
    public static Command propertyReportResultCmd(Context context, String uid, int serial, int status) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            // Passes the serial through, as newDeviceResultCmd does.
            command = getCommand(context, jsonObject,42,serial);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 返回结果通用方法.
     * @param context
     * @param uid
     * @param cmd
     * @param serial
     * @param status
     * @return
     */
    public static Command appToGatewayOrServer(Context context, String uid, int cmd, int serial, int status) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            // Both cmd and serial come from the caller. Only a serial of -1 makes getCommand
            // generate a new one.
            command = getCommand(context, jsonObject,cmd,serial);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 返回推送结果给服务器.
     * 
     * @param context
     * @param cmd
     * @param messageId
     * @param serial
     * @param status
     * @return
     */
    public static Command returnInfoPushResultToServer(Context context, int cmd, String messageId, int serial,
            int status) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            // There is no uid field, so this reply always takes the server route.
            jsonObject.put("messageId", messageId);
            command = getCommand(context, jsonObject,cmd,serial);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 开始学习结果.CMD=43
     * 
     * { "uid": "网关UID", "serial": 流水号, "status": "结果集" }
     * 
     * @param uid
     * @param serial
     * @param status
     * @return
     */
    public static Command startLearningResultCmd(Context context, String uid, int serial, int status) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            // Passes the serial through, as newDeviceResultCmd does.
            command = getCommand(context, jsonObject,43,serial);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 设备上报添加遥控器绑定结果.CMD=44
     * 
     * { "uid": "网关UID", "serial": 流水号, "status": 结果集}
     * 
     * @param uid
     * @param serial
     * @param status
     * @return
     */
    public static Command addRemoteBindResultCmd(Context context, String uid, int serial, int status) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            // Passes the serial through, as newDeviceResultCmd does.
            command = getCommand(context, jsonObject,44,serial);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 设备上报修改遥控器绑定结果集.CMD=45
     * 
     * { "uid": "网关UID", "serial": 流水号, "status": 结果集}
     * 
     * @param uid
     * @param serial
     * @param status
     * @return
     */
    public static Command modifyRemoteBindResultCmd(Context context, String uid, int serial, int status) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            // Passes the serial through, as newDeviceResultCmd does.
            command = getCommand(context, jsonObject,45,serial);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 设备上报删除遥控器绑定结果集.CMD=46
     * 
     * { "uid": "网关UID", "serial": 流水号, "status": 结果集}
     * 
     * @param uid
     * @param serial
     * @param status
     * @return
     */
    public static Command deleteRemoteBindResultCmd(Context context, String uid, int serial, int status) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("serial", serial);
            jsonObject.put("status", status);
            // Passes the serial through, as newDeviceResultCmd does.
            command = getCommand(context, jsonObject,46,serial);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 设备绑定. CMD=48.
     * 
     * {"uid": "xxxx"}
     * 
     * @param context
     * @param uid
     * @return
     */
    public static Command deviceBindCmd(Context context, String uid) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            // cmd 48 is server-only in getCommand.
            command = getCommand(context, jsonObject,48,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 设备解绑定. CMD=72,Serial=-1;
     * 
     * {"uid": "xxxx"}
     * 
     * @param context
     * @param uid
     * @return
     */
    public static Command deviceUnbindCmd(Context context, String uid) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            // cmd 72 is server-only in getCommand, so the uid does not select the gateway route.
            command = getCommand(context, jsonObject,72,NULL_SERIAL);
            // Sets the same uid that getCommand already copied from the body.
            command.setUid(uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 获取验证码. CMD= 49.
     * 
     * { "phone": "手机号码", "type": 类型 }
     * 
     * @param context
     * @param phone
     * @param getSmsType
     * @return
     */
    public static Command getSmsCodeCmd(Context context, String phone,int getSmsType) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", phone);
            jsonObject.put("type", getSmsType);
            // There is no uid field, so getCommand takes the server route.
            command = getCommand(context, jsonObject,49,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 验证验证码是否正确. CMD=50.
     * 
     * { "code": "验证码", "phone": "手机号码" }
     * 
     * @param context
     * @param phone
     * @param code
     * @return
     */
    public static Command checkSmsCodeCmd(Context context, String phone, String code) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            jsonObject.put("phone", phone);
            // There is no uid field, so getCommand takes the server route.
            command = getCommand(context, jsonObject,50,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }


    /**
     * 注册命令. CMD= 51.
     * 
     * { "phone": "手机号码", "email": "邮箱", "password": "密码" }
     * 
     * @param context
     * @param phone
     * @param email
     * @param password
     * @return
     */
    public static Command registerCmd(Context context, String phone, String email, String password) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("phone", phone);
            jsonObject.put("email", email);
            jsonObject.put("password", password);
            // There is no uid field, so getCommand takes the server route.
            command = getCommand(context, jsonObject,51,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 网关用户绑定. CMD=67.
     * 
     * {"type":1,"mobile":"手机号码","email":""}
     * 
     * @param context
     * @param type  登录类型 1.手机号码登录.默认 2.邮箱登录.
     * @param phone
     * @param email
     * @return
     */
    public static Command userBindCmd(Context context, int type, String phone, String email) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            jsonObject.put("mobile", phone);
            jsonObject.put("email", email);
            // The phone number goes under "mobile", not "phone". There is no uid field, so
            // getCommand takes the server route.
            command = getCommand(context, jsonObject,67,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 发验证码到邮箱. CMD=68
     * 
     * {"email":"邮箱","type":类型}
     * 
     * @param context
     * @param email
     * @param getEmailType
     * @return
     */
    public static Command getEmailCodeCmd(Context context, String email,int getEmailType) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("email", email);
            jsonObject.put("type", getEmailType);
            command = getCommand(context, jsonObject,68,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 验证邮箱验证码 CMD=69
     * 
     * @param context
     * @param email
     * @param code
     * @return
     */
    public static Command checkEmailCodeCmd(Context context, String email, String code) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("code", code);
            jsonObject.put("email", email);
            command = getCommand(context, jsonObject,69,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 推送功能登录后，上报token. CMD=83,Serial=-1
     * 
     * @param context
     * @param language .例如 en 或者 zh
     * @param os 手机类型.例如 Android
     * @param phoneToken 推送功能使用的token
     * @return
     */
    public static Command tokenReport(Context context, String language, String os, String phoneToken) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("language", language);
            jsonObject.put("os", os);
            jsonObject.put("phoneToken", phoneToken);
            // There is no uid field, so getCommand takes the server route.
            command = getCommand(context, jsonObject,83,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }
    /**
     * 定时报警推送开关. CMD=87,Serial=-1
     *
     *  { "type": "开关类型[0:定时按钮 1：定时项 2：定时情景  3：定时联动]", "deviceId": "设备ID", "isPush":"是否推送
     * [0:不推送 1：推送]" }
     * 
     * @param context
     * @param type
     * @param deviceId
     * @param isPush
     * @return
     */
    public static Command timerPush(Context context, int type, String deviceId, int isPush) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("type", type);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("isPush", isPush);
            // There is no uid field, so getCommand takes the server route.
            command = getCommand(context, jsonObject,87,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 直接连接服务器 CMD=2.
     * 
     * @param context
     * @param userName
     * @param password
     * @param type
     * @return
     */
    public static Command clientLoginServerCmd(Context context, String userName, String password, int type) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("password", password);
            jsonObject.put("type", type);
            // Same cmd 2 as clCmd but without a uid, so getCommand takes the server route.
            command = getCommand(context, jsonObject,2,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 通过直连方法登录网关.CMD=2
     * 
     * @param context
     * @param uid
     * @param userName
     * @param password
     * @param type
     * @return
     */
    public static Command clientLoginGatewayCmd(Context context, String uid, String userName, String password, int type) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("password", password);
            jsonObject.put("type", type);
            // With a uid, getCommand follows the gateway's cached login mode, unlike
            // clientLoginServerCmd.
            command = getCommand(context, jsonObject,2,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 退出登录.CMD=56
     * @param context
     * @param userName
     * @param uid
     * @param loginType
     * @return
     */
    public static Command logoutCmd(Context context, String userName, String uid, int loginType) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            // When the uid is empty it is left out, and the logout takes the server route.
            if (!StringUtil.isEmpty(uid)) {
                jsonObject.put("uid", uid);
            }
            jsonObject.put("userName", userName);
            jsonObject.put("type", loginType);
            command = getCommand(context, jsonObject,56,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 用户退出快速生成指令.CMD=56
     * 
     * @param context
     * @param userName
     * @param loginType
     * @return
     */
    public static Command clientLogoutCmd(Context context, String userName, int loginType) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            jsonObject.put("type", loginType);
            // There is no uid field, so getCommand takes the server route.
            command = getCommand(context, jsonObject,56,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 控制.CMD=15,Serial=-1.
     * 
     * 协议：
     * 
     * { "uid": "网关UID", "userName": "用户账号", "deviceId": "设备ID", "order": "操作指令",
     * "value1": 值1, "value2": 值2, "value3": 值3, "value4": 值4, "delayTime":
     * 延迟执行 }
     * 
     * @param context
     * @param uid
     * @param userName
     * @param deviceId
     * @param order
     * @param value1
     * @param value2
     * @param value3
     * @param value4
     * @param delayTime
     * @return
     */
    public static Command controlDeviceCmd(Context context, String uid, String userName, String deviceId, String order,
            int value1, int value2, int value3, int value4, int delayTime) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("order", order);
            jsonObject.put("value1", value1);
            jsonObject.put("value2", value2);
            jsonObject.put("value3", value3);
            jsonObject.put("value4", value4);
            jsonObject.put("delayTime", delayTime);
            command = getCommand(context, jsonObject,15,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 添加定时执行时间.CMD=55,Serial=-1
     * 
     * 协议：
     * 
     * { "uid": "网关UID", "userName": "用户名称", "deviceId": "设备ID", "order": 指令,
     * "value1": 值1, "value2": 值2, "value3": 值3, "value4": 值4, "hour":
     * 时间(时,0-23), "minute": 时间(分钟), "second": 时间(格式), "week":定时的执行日期 }
     * 
     * @param context
     * @param uid
     * @param userName
     * @param deviceId
     * @param order
     * @param value1
     * @param value2
     * @param value3
     * @param value4
     * @param hour
     * @param minute
     * @param second
     * @param week 定时的执行日期
     * @return
     */
    public static Command addTimerCmd(Context context, String uid, String userName, String deviceId, String order,
            int value1, int value2, int value3, int value4, int hour, int minute, int second, int week) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("order", order);
            jsonObject.put("value1", value1);
            jsonObject.put("value2", value2);
            jsonObject.put("value3", value3);
            jsonObject.put("value4", value4);
            jsonObject.put("hour", hour);
            jsonObject.put("minute", minute);
            jsonObject.put("second", second);
            // hour, minute, second and week are sent exactly as given. No range check is done
            // here.
            jsonObject.put("week", week);
            command = getCommand(context, jsonObject,55,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }
    /**
     * 添加红外按键.CMD=63
     * 
     * 协议：
     * 
     * { "uid": "网关UID", "userName": "用户名称", "deviceId": "设备ID", "keyName": "按键名称"
     * }
     * 
     * @param context
     * @param uid
     * @param userName
     * @param deviceId
     * @param keyName
     * @return
     */
    public static Command addIrKey(Context context, String uid, String userName, String deviceId, String keyName) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceId", deviceId);
            jsonObject.put("keyName", keyName);
            command = getCommand(context, jsonObject,63,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 修改红外按键.CMD=64
     * 
     * 协议：
     * 
     * { "uid": "网关UID", "userName": "用户名称", "deviceIrId": "红外按键ID", "keyName":
     * "按键名称" }
     * 
     * @param context
     * @param uid
     * @param userName
     * @param deviceIrId
     * @param keyName
     * @return
     */
    public static Command modifyIrKey(Context context, String uid, String userName, String deviceIrId, String keyName) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceIrId", deviceIrId);
            jsonObject.put("keyName", keyName);
            command = getCommand(context, jsonObject,64,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 删除红外按键.CMD=65,Serial=-1
     * 
     * 协议：
     * 
     * { "uid": "网关UID", "userName": "用户名称", "deviceIrId": "红外按键ID" }
     * 
     * @param context
     * @param uid
     * @param userName
     * @param deviceIrId
     * @return
     */
    public static Command deleteIrKey(Context context, String uid, String userName, String deviceIrId) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("deviceIrId", deviceIrId);
            command = getCommand(context, jsonObject,65,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 返回命令执行结果
     * 
     * @param context
     * @param uid
     * @param serial
     * @param cmd
     * @param status
     * @return
     */
    public static Command returnResult(Context context, String uid, int serial, int cmd, int status) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("status", status);
            // No serial is put here. getCommand still writes the serial field, so the body carries
            // it.
            command = getCommand(context, jsonObject,cmd,serial);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 修改定时.CMD=59,Serial=-1
     * 
     * 协议：
     * 
     * { "uid": "网关UID", "userName": "用户名称", "timingId": "定时ID", "order": 指令,
     * "value1": 值1, "value2": 值2, "value3": 值3, "value4": 值4, "hour":
     * 时间(时,0-23), "minute": 时间(分钟), "second": 时间(格式), "week":定时的日期 }
     * 
     * @param context
     * @param uid
     * @param userName
     * @param timingId
     * @param order
     * @param value1
     * @param value2
     * @param value3
     * @param value4
     * @param hour
     * @param minute
     * @param second
     * @param week 定时的日期
     * @return
     */
    public static Command modifyTimerCmd(Context context, String uid, String userName, String timingId, String order,
            int value1, int value2, int value3, int value4, int hour, int minute, int second, int week) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("timingId", timingId);
            jsonObject.put("order", order);
            jsonObject.put("value1", value1);
            jsonObject.put("value2", value2);
            jsonObject.put("value3", value3);
            jsonObject.put("value4", value4);
            jsonObject.put("hour", hour);
            jsonObject.put("minute", minute);
            jsonObject.put("second", second);
            jsonObject.put("week", week);
            // Same fields as addTimerCmd, but timingId replaces deviceId. Values are sent without
            // a range check.
            command = getCommand(context, jsonObject,59,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 删除定时. CMD=57,Serial=-1
     * 
     * { "uid": "网关UID", "userName": "用户名称", "timingId": 定时ID }
     * 
     * @param context
     * @param uid
     * @param userName
     * @param timingId
     * @return
     */
    public static Command deleteTimerCmd(Context context, String uid, String userName, String timingId) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("timingId", timingId);
            command = getCommand(context, jsonObject,57,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 暂停/激活 定时. CMD=58,Serial=-1.
     * 
     * { "uid": "网关UID", "userName": "用户名称", "timingId": 定时ID, "isPause": 是否暂停(0：否
     * 1:是) }
     * 
     * @param context
     * @param uid
     * @param userName
     * @param timingId
     * @param isPause
     * @return
     */
    public static Command activateTimerCmd(Context context, String uid, String userName, String timingId, int isPause) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("timingId", timingId);
            jsonObject.put("isPause", isPause);
            command = getCommand(context, jsonObject,58,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 添加联动，CMD=60
     * 
     * { "uid": "网关UID", "userName": "用户名称", "linkageName": "联动名称", "linkageType":
     * 联动类型(1：设备触发, 2：安防), "id": "触发对象", "linkageFactor": 联动因子,"linkageValue" ：
     * 联动值, "armDeviceId": "触发设备", "armOrder": 触发指令, "armValue1": 值1, "armValue2":
     * 值2, "armValue3": 值3, "armValue4": 值4, "disarmDeviceId": "补偿设备ID",
     * "disarmOrder": 触发补偿指令, "disarmValue1": 补偿值1, "disarmValue2": 补偿值2,
     * "disarmValue3": 补偿值3, "disarmValue4": 补偿值4 }
     * 
     * @param context
     * @param uid
     * @param userName
     * @param linkageType
     * @param id
     * @param linkageFactor
     * @param linkageValue
     * @param armDeviceId
     * @param armOrder
     * @param armValue1
     * @param armValue2
     * @param armValue3
     * @param armValue4
     * @param disarmDeviceId
     * @param disarmOrder
     * @param disarmValue1
     * @param disarmValue2
     * @param disarmValue3
     * @param disarmValue4
     * @param linkageName
     * 
     * @return
     */
    public static Command addLinkageCmd(Context context, String uid, String userName, String linkageName,
            int linkageType, String id, int linkageFactor, int linkageValue, String armDeviceId, String armOrder,
            int armValue1, int armValue2, int armValue3, int armValue4, String disarmDeviceId, String disarmOrder,
            int disarmValue1, int disarmValue2, int disarmValue3, int disarmValue4) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("linkageName", linkageName);
            jsonObject.put("linkageType", linkageType);
            jsonObject.put("id", id);
            jsonObject.put("linkageFactor", linkageFactor);
            jsonObject.put("linkageValue", linkageValue);
            jsonObject.put("armDeviceId", armDeviceId);
            jsonObject.put("armOrder", armOrder);
            jsonObject.put("armValue1", armValue1);
            jsonObject.put("armValue2", armValue2);
            jsonObject.put("armValue3", armValue3);
            jsonObject.put("armValue4", armValue4);
            jsonObject.put("disarmDeviceId", disarmDeviceId);
            jsonObject.put("disarmOrder", disarmOrder);
            jsonObject.put("disarmValue1", disarmValue1);
            jsonObject.put("disarmValue2", disarmValue2);
            jsonObject.put("disarmValue3", disarmValue3);
            jsonObject.put("disarmValue4", disarmValue4);
            command = getCommand(context, jsonObject,60,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 修改联动，CMD=61
     * 
     * { "uid": "网关UID", "userName": "用户名称", "linkageId": "联动ID", "linkageName":
     * "联动名称", "linkageType": 联动类型(1：设备触发, 2：安防), "id": "触发对象", "linkageFactor":
     * 联动因子,"linkageValue" ： 联动值, "armDeviceId": "触发设备", "armOrder": 触发指令,
     * "armValue1": 值1, "armValue2": 值2, "armValue3": 值3, "armValue4": 值4,
     * "disarmDeviceId": "补偿设备ID", "disarmOrder": 触发补偿指令, "disarmValue1":
     * 补偿值1, "disarmValue2": 补偿值2, "disarmValue3": 补偿值3, "disarmValue4":
     * 补偿值4 }
     * 
     * @param context
     * @param uid
     * @param userName
     * @param linkageId
     * @param linkageType
     * @param id
     * @param linkageFactor
     * @param linkageValue
     * @param armDeviceId
     * @param armOrder
     * @param armValue1
     * @param armValue2
     * @param armValue3
     * @param armValue4
     * @param disarmDeviceId
     * @param disarmOrder
     * @param disarmValue1
     * @param disarmValue2
     * @param disarmValue3
     * @param disarmValue4
     * @param linkageName
     * @return
     */
    public static Command modifyLinkageCmd(Context context, String uid, String userName, String linkageId,
            String linkageName, int linkageType, String id, int linkageFactor, int linkageValue, String armDeviceId,
            String armOrder, int armValue1, int armValue2, int armValue3, int armValue4, String disarmDeviceId,
            String disarmOrder, int disarmValue1, int disarmValue2, int disarmValue3, int disarmValue4) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("linkageId", linkageId);
            jsonObject.put("linkageName", linkageName);
            jsonObject.put("linkageType", linkageType);
            jsonObject.put("id", id);
            jsonObject.put("linkageFactor", linkageFactor);
            jsonObject.put("linkageValue", linkageValue);
            jsonObject.put("armDeviceId", armDeviceId);
            jsonObject.put("armOrder", armOrder);
            jsonObject.put("armValue1", armValue1);
            jsonObject.put("armValue2", armValue2);
            jsonObject.put("armValue3", armValue3);
            jsonObject.put("armValue4", armValue4);
            jsonObject.put("disarmDeviceId", disarmDeviceId);
            jsonObject.put("disarmOrder", disarmOrder);
            jsonObject.put("disarmValue1", disarmValue1);
            jsonObject.put("disarmValue2", disarmValue2);
            jsonObject.put("disarmValue3", disarmValue3);
            jsonObject.put("disarmValue4", disarmValue4);
            command = getCommand(context, jsonObject,61,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 删除联动，CMD=62,Serial=-1
     * 
     * { "uid": "网关UID", "userName": "用户名称", "linkageId": "联动ID" }
     * 
     * @param context
     * @param uid
     * @param userName
     * @param linkageId
     * @return
     */
    public static Command deleteLinkageCmd(Context context, String uid, String userName, String linkageId) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            jsonObject.put("userName", userName);
            jsonObject.put("linkageId", linkageId);
            command = getCommand(context, jsonObject,62,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 查询网关信息 CMD=86
     * 
     * @param context
     * @param uid
     * @return
     */
    public static Command queryGatewayCmd(Context context, String uid) {
        Command command = null;
        try {
            // A null uid becomes "". getCommand treats an empty uid like a missing one and takes
            // the server route.
            if (uid == null) {
                uid = "";
            }
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("uid", uid);
            command = getCommand(context, jsonObject,86,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 邀请家庭成员命令. CMD=93.
     * 
     * {"userName":"被邀请人账号"}
     * 
     * @param context
     * @param userName
     * @return
     */
    public static Command inviteFamilyMemberCmd(Context context, String userName) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            // cmd 93 is server-only, and the body has no uid.
            command = getCommand(context, jsonObject,93,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 删除家庭成员. CMD=94.
     * 
     * {"userName":"成员账号"}
     * 
     * @param context
     * @param userName
     * @return
     */
    public static Command deleteFamilyMemberCmd(Context context, String userName) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("userName", userName);
            // cmd 94 is server-only, and the body has no uid.
            command = getCommand(context, jsonObject,94,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 添加家庭成员.(我是否同意).CMD=95.
     * 
     * {"inviteId":"邀请ID","type":1}
     * 
     * @param context
     * @param inviteId
     * @param type 1:同意,0:不同意
     * @return
     */
    public static Command familyMemberResponseCmd(Context context, String inviteId, int type) {
        Command command = null;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("inviteId", inviteId);
            jsonObject.put("type", type);
            // cmd 95 is server-only. type is 1 to agree and 0 to decline.
            command = getCommand(context, jsonObject,95,NULL_SERIAL);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 组装命令.
     * 
     * @param context
     * @param jsonObject
     * @param cmd
     * @param serial
     * @return
     * @throws JSONException
     */
    private static Command getCommand(Context context, JSONObject jsonObject, int cmd, int serial) throws JSONException {
        // Builds the framed packet in this order: write cmd and serial into the json, pick the
        // session id and key by route, encrypt, then put the 42-byte head in front. Every early
        // return leaves the message unset, so a returned Command without a message was never
        // framed.
        Command command = new Command();
        command.setJsonObject(jsonObject);
        // With a null json, only the json reference is set on the command. cmd, serial, uid and
        // message are not set.
        if (null == jsonObject) {
            LogUtil.e(TAG, "getCommand()-jsonObject is empty.");
        } else {
            String uid = null;
            // The uid field in the body decides the route. Commands with no uid field, or with an
            // empty one, always use the server session and the server key.
            if (jsonObject.has("uid")) {
                uid = jsonObject.getString("uid");
            }

            // 只向服务器发送的指令.
            boolean isOnlyToServer = false;
            // These commands use the server session and the server key even when the body has a
            // uid and the last login to that gateway was local. They never read the gateway
            // session or the gateway key.
            if (cmd == 48 || cmd == 72 || cmd == 36 || cmd == 74 || cmd == 93 || cmd == 94 || cmd == 95) {
                isOnlyToServer = true;
            }

            // Stays null for pk commands and for cmd 0, so their head carries 32 spaces where the
            // session id would go.
            String sessionId = null;
            // 0:本地(网关)登录,其他:服务器
            int socketMode = 1;
            // socketMode keeps its default of 1 (server) unless the gateway branch below reads the
            // cache. Pk commands, cmd 0, server-only commands and commands without a uid are
            // therefore never marked local.
            boolean isPk = AppTool.isPkByCmd(cmd);
            // dk命令
            if (!isPk && cmd != 0) {
                // 除了isOnlyToServer指令之外 并且uid不为空的情况下,获取上次登录的局域网还是广域网状态.
                if (!isOnlyToServer && !StringUtil.isEmpty(uid)) {
                    // 获取上次登录外网还是内网
                    socketMode = SocketModeCache.getSocketMode(context, uid);
                    // 0 means the last login to this gateway was local, so the gateway session is
                    // used. Any other value selects the server session.
                    if (socketMode == 0) {
                        sessionId = SessionIdCache.getGatewaySessionId(context, uid);
                    } else {
                        sessionId = SessionIdCache.getServerSessionId(context);
                    }
                } else {
                    // 只向服务器发送的指令.
                    sessionId = SessionIdCache.getServerSessionId(context);
                }
            }

            // -1 asks for a fresh serial. Reply builders pass the peer's serial through unchanged,
            // so their answer carries the same serial as the request.
            if (serial == NULL_SERIAL) {
                serial = (int) AppTool.getSerial();
            }
            // A command is local only when the cache returned mode 0 and the command is not
            // server-only. The same condition picks the gateway key below, so the session id and
            // the key always come from the same side.
            boolean isLocal = socketMode == 0 && !isOnlyToServer;
            command.setUid(uid);

            // cmd
            jsonObject.put(CMD, cmd);

            // serial
            jsonObject.put(SERIAL, serial);

            command.setLocal(isLocal);
            command.setRequestConfig(isLocal ? RequestConfig.getOnlyLocalConfig() : RequestConfig.getOnlyRemoteConfig());

            // cmd and serial have just been written into the caller's JSONObject, replacing any
            // earlier values, before it is serialized. An object that is reused, as in
            // getReconnectCommand, therefore carries the new pair.
            String json = jsonObject.toString();
            // Default-charset bytes of the plain json. The head records the encrypted length, not
            // this one.
            byte[] jsonBytes = json.getBytes();
            // Stays null for pk commands, so the pk path hands a null key to AESCoder.encrypt.
            String dkKey = null;
            try {
                if (!isPk) {
                    // 从缓存中获取设备的dk.
                    if (socketMode == 0 && !isOnlyToServer) {
                        // 本地登录从网关key中获取
                        dkKey = KeyCache.getGatewayKey(context, uid);
                    } else {
                        dkKey = KeyCache.getServerKey(context);
                    }
                }
                // cmd and serial are set before the key and encryption checks. A command returned
                // early from those checks still shows which request it was.
                command.setCmd(cmd);
                command.setSerial(serial);

                // Without a dk key the command is returned with no message. No frame is built
                // around an unencrypted body.
                if (!isPk && StringUtil.isEmpty(dkKey)) {
                    LogUtil.e(TAG, "getCommand()--Can't obtain dk." + "uid:" + uid + ",socketMode:" + socketMode
                            + ",isOnlyToServer:" + isOnlyToServer + ",cmd:" + cmd + ",command:" + command);
                    return command;
                }
                if (!isPk) {
                    LogUtil.d(TAG, "getCommand()-" + uid + "'s key is obtained");
                }
                jsonBytes = AESCoder.encrypt(jsonBytes, dkKey, isPk);
                // A null result from encryption also returns the command without a message.
                if (null == jsonBytes) {
                    LogUtil.e(TAG, "getCommand()-JsonBytes is empty after encrypt.");
                    return command;
                }
            } catch (Exception e) {
                // Any exception from the key lookup or from encryption is logged and swallowed,
                // and the command comes back without a message. If the exception came from the key
                // lookup, cmd and serial were not set either.
                e.printStackTrace();
                return command;
            }
            // The CRC is computed over the encrypted bytes, not over the plain json.
            String crcHex = AppTool.getCrc32(jsonBytes);
            // Head plus encrypted body. A 100-byte body gives 142, and the buffer below has
            // exactly that size.
            int len = HEAD_LENGTH + jsonBytes.length;
            byte[] headBytes = null;
            // The type is "dk" whenever the body was encrypted with a cached dk key, and "pk"
            // otherwise.
            headBytes = getHead(len, (!isPk) ? "dk" : "pk", crcHex, sessionId);
            byte[] buffer = new byte[len];
            System.arraycopy(headBytes, 0, buffer, 0, HEAD_LENGTH);
            System.arraycopy(jsonBytes, 0, buffer, HEAD_LENGTH, jsonBytes.length);

            // Only labels the log line below. The logged json length is the plain length, before
            // encryption.
            String model = isLocal ? "LOCAL" : "SERVER";
            LogUtil.d(TAG,
                    "getCommand()-" + "cmd:" + cmd + ",len:" + len + ",crc:" + crcHex
                            + ",uid:" + uid + ",model:" + model + ",serial:" + serial
                            + "\njson(before encrypt) length:" + json.getBytes().length);
            // These setters repeat values already set above. setMessage is the only new one, and
            // it marks a completed frame.
            command.setSerial(serial);
            command.setMessage(buffer);
            command.setCmd(cmd);
            command.setCrc(crcHex);
            command.setLocal(isLocal);
            command.setUid(uid);
        }
        return command;
    }
}
