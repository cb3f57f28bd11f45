/*
 * Static checks that classify device type codes and incoming commands. The membership tests work
 * on fixed lists of type codes. getDeviceMode decides from a command number and its JSON payload
 * whether the command is WiFi (1), local network (2) or a conflict (0); it checks the bound
 * gateway's model through GatewayCache and ProductManager before it looks at the command number.
 * hasUsableDevice and the cmd 105 branch both look the device up by deviceId in DeviceDao2 and use
 * the same ProductManager model check. shouldShowState delegates to isOnlineCheckNeeded.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao2;
import com.zenlavex.homemate.sharedPreferences.GatewayCache;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Desc 检查设备的工具类
 */

public class DeviceCheckUtils {

    /**
     * 子设备类型中除去类型3和4以外的设备类型
     */
    public static boolean isExcludedDeviceType(int deviceType) {
        // Since isSubDeviceType accepts 3, 4, 109, 110, 111 and 112, this returns true only for
        // 109, 110, 111 and 112.
        return isSubDeviceType(deviceType) && deviceType != 3
                && deviceType != 4;
    }


    /**
     * @return 是否为特殊类型的设备
     */
    public static boolean isSpecialType(int deviceType) {
        // 111 is also in the isSubDeviceType list, so that code counts as both special and a sub
        // device type.
        if (deviceType == 12
                || deviceType == 13
                || deviceType == 18
                || deviceType == 21
                || deviceType == 24
                || deviceType == 30
                || deviceType == 221
                || deviceType == 57
                || deviceType == 62
                || deviceType == 166
                || deviceType == 65
                || deviceType == 94
                || deviceType == 111
                || deviceType == 135) {
            return true;
        }
        return false;
    }


    /**
     * 获取设备的模式（验证设备冲突），局域网、WiFi或者都支持.<br/>
     *
     * @param cmd-指令
     * @param object-指令内容
     * @return 0-冲突设备,1-WIFI，2-局域网。<br/>
     * 如果绑定网关的型号不支持WiFi则返回局域网
     */
    public static int getDeviceMode(int cmd, JSONObject object) {
        // Default result, returned whenever no rule below picks WiFi or conflict, including when
        // the payload is null.
        int deviceMode = 2;
        //先检查绑定网关是否支持WiFi
        if (object != null) {
            try {
                if (!object.isNull("uid")) {
                    String uid = object.getString("uid");
                    if (!StringUtil2.isEmpty(uid)) {
                        // A uid of "server" skips the gateway model lookup and returns 2 at once.
                        if ("server".equals(uid) || "".equals(uid) ) {
                            return deviceMode;
                        }
                        //获取网关的型号
                        String model = GatewayCache.getGatewayModel(uid);
                        //型号存在,并且不支持WiFi,则不支持WiFi
                        if (!StringUtil2.isEmpty(model) && !ProductManager.getInstance().isWifiOk(uid, model)) {
                            MyLogger.commLog().d(uid + "'s model is " + model);
                            return deviceMode;
                        }
                    }
                }
            } catch (JSONException e) {
                // A JSON failure while reading the uid is only logged; the command-number checks
                // still run.
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }

        //WiFi
        if (cmd == 31
                || cmd == 33
                || cmd == 86) {
            return 1;
        }

        if (object != null) {
            try {
                // For example, cmd 2 with {"type":1} gives 1, and cmd 2 with no type or {"type":0}
                // gives 2.
                if (cmd == 2) {
                    if (!object.isNull("type") && object.getInt("type") == 1) {
                        return 1;
                    }
                    return deviceMode;
                } else if (cmd == 15) {
                    // getString throws when uid is absent, so the catch below turns that case into
                    // 2. With a uid that fails isWifiFlagOne and no pluseData, the result is 0.
                    String uid = object.getString("uid");
                    if (ProductManager.getInstance().isWifiFlagOne(uid)
                            || !object.isNull("pluseData")) {
                        return deviceMode;
                    }
                    return 0;
                } else if (cmd == 25) {
                    // 组网交互终结指令
                    if (!object.isNull("fKey") || !object.isNull("fName")) {
                        return deviceMode;
                    }
                    return 0;
                }else if(cmd==105){
                    // The command is WiFi only when the stored device fails
                    // ProductManager.isNotModel87f2; a missing deviceId gives 2.
                    if(!object.isNull("deviceId")){
                        String deviceId = object.getString("deviceId");
                        DeviceDao2 deviceDao2 = DeviceDao2.getInstance();
                        Device device = deviceDao2.findByDeviceId(deviceId);
                        if(!ProductManager.isNotModel87f2(device))
                            return 1;
                    }
                    return deviceMode;
                }else if (cmd == 56) {
                    // cmd 56 without type 1 falls through to the default 2.
                    if (!object.isNull("type") && object.getInt("type") == 1) {
                        return 1;
                    }
                }else if(cmd==32){
                    // cmd 32 is WiFi whenever the payload carries a non-null uid.
                    if(!object.isNull("uid"))
                        return 1;
                }
                return deviceMode;
            } catch (Exception e) {
                e.printStackTrace();
                MyLogger.commLog().e(e);
            }
        }

        return deviceMode;
    }


    /**
     * 是否为子设备类型：
     *
     * @param deviceTypeVal 设备类型　
     * @return　true：是子设备类型：反之不是
     */
    public static boolean isSubDeviceType(int deviceTypeVal) {
        if (deviceTypeVal == 3
                || deviceTypeVal == 4
                || deviceTypeVal == 109
                || deviceTypeVal == 110
                || deviceTypeVal == 111
                || deviceTypeVal == 112) {
            return true;
        }
        return false;
    }


    /**
     * Returns false for a null command, for cmd 15 or 197, and for payloads without deviceId.
     * Otherwise it looks the device up and returns the negation of ProductManager.isNotModel87f2
     * for it.
     */
    public static boolean hasUsableDevice(Command command) {
        if (command != null) {
            int cmd = command.getCmd();
            if (cmd != 15 && cmd != 197) {
                JSONObject jsonObject = command.getJsonObject();
                if (jsonObject != null && !jsonObject.isNull("deviceId")) {
                    String deviceId = jsonObject.optString("deviceId");
                    DeviceDao2 deviceDao2 = DeviceDao2.getInstance();
                    Device device = deviceDao2.findByDeviceId(deviceId);
                    return !ProductManager.isNotModel87f2(device);
                }
            }
        }

        return false;
    }

    /**
     * 是否为基本的json的key
     */
    public static boolean isBaseKey(String key) {
        // Only these four keys count as base keys; the comparison is case-sensitive and null gives
        // false.
        return "uid".equals(key) || "status".equals(key)
                || "cmd".equals(key) || "serial".equals(key);
    }


    /**
     * @return 是否需要根据uid判断设备在线
     */
    public static boolean shouldShowState(Context context, Command command) {
        // A null command or a null request config gives false before the uid and request state are
        // passed on.
        return command != null && command.getRequestConfig() != null &&
                isOnlineCheckNeeded(context, command.getUid(), command.getRequestConfig().state);
    }


    /**
     * 是否需要根据uid去判断是否设备在线<br/>
     * 1.如果是MixPad手机，并且UID是MixpadHub，则需要在线判断，否则不需要<br/>
     * 2.请求的state为2时不需要判断是否在线
     */
    public static boolean isOnlineCheckNeeded(Context context, String uid, int state) {
        // All three conditions must hold; for example, a state of 2 gives false even for a
        // matching hub uid.
        return AppUtils.isMixPadDevice() && state != 2
                && ProductManager.isMixpadHubUid(uid);
    }



}
