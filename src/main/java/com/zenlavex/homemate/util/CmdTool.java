/*
 * Classifies protocol commands by their numeric cmd code and decides which of three states, 0, 1
 * or 2, a request gets. getRequestState inspects the request JSON, consulting the cached gateway
 * model for the uid and per-command fields. The other helpers are fixed membership tests over cmd
 * codes, or checks against a command's request config and its device.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.product.ProductManager;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.sharedPreferences.GatewayCache;

import org.json.JSONException;
import org.json.JSONObject;

public class CmdTool {
    /**
     * True only when AppTool reports MixPad by source, the state is not 2, and uid is the current
     * MixPad.
     */
    public static boolean isNoNetworkCmdAction(Context context, String uid, int state) {
        return AppTool.isMixPadBySource() && state != 2 && ProductManager.isCurrentMixPad(uid);
    }

    /**
     * Returns false for a null command or one without a request config; otherwise it delegates
     * using the config's state.
     */
    public static boolean isNoNetworkCmdAction(Context context, Command command) {
        boolean result = false;
        if (command != null && command.getRequestConfig() != null) {
            result = isNoNetworkCmdAction(context, command.getUid(), command.getRequestConfig().state);
        }
        return result;
    }

    public static boolean isCommonJsonWord(String word) {
        return "uid".equals(word) || "status".equals(word) || "cmd".equals(word) || "serial".equals(word);
    }

    /**
     * A fixed set of fourteen cmd codes; any other code gives false.
     */
    public static boolean dealDataNotExist(int cmd) {
        return 12 == cmd
                || 13 == cmd
                || 18 == cmd
                || 21 == cmd
                || 24 == cmd
                || 30 == cmd
                || 221 == cmd
                || 57 == cmd
                || 62 == cmd
                || 166 == cmd
                || 65 == cmd
                || 94 == cmd
                || 111 == cmd
                || 135 == cmd;
    }

    /**
     * The set from hasLastUpdateTimeCmd without codes 3 and 4; for example, 7 gives true while 3
     * gives false.
     */
    public static boolean canLoadCmd(int cmd) {
        return hasLastUpdateTimeCmd(cmd)
                && 3 != cmd
                && 4 != cmd;
    }

    /**
     * A fixed set of thirty-two cmd codes; every code outside it gives false.
     */
    public static boolean hasLastUpdateTimeCmd(int cmd) {
        return 3 == cmd
                || 4 == cmd
                || 7 == cmd
                || 9 == cmd
                || 12 == cmd
                || 8 == cmd
                || 10 == cmd
                || 13 == cmd
                || 219 == cmd
                || 220 == cmd
                || 221 == cmd
                || 52 == cmd
                || 164 == cmd
                || 165 == cmd
                || 166 == cmd
                || 167 == cmd
                || 109 == cmd
                || 110 == cmd
                || 111 == cmd
                || 112 == cmd
                || 191 == cmd
                || 192 == cmd
                || 193 == cmd
                || 194 == cmd
                || 195 == cmd
                || 196 == cmd
                || 139 == cmd
                || 140 == cmd
                || 210 == cmd
                || 211 == cmd
                || 212 == cmd
                || 213 == cmd;
    }


    /**
     * True only when cmd is neither 15 nor 197, the body has a non-null deviceId, and
     * ProductManager.isServerAuthorizedUnlock is false for the device stored under that id.
     */
    public static boolean isCanToastRemoteError(Command command) {
        boolean isCanToast = false;
        if (command != null) {
            int cmd = command.getCmd();
            if (cmd != 15 && cmd != 197) {
                JSONObject body = command.getJsonObject();
                if (body != null && !body.isNull("deviceId")) {
                    String deviceId = body.optString("deviceId");
                    Device device = DeviceDao.getInstance().getDevice(deviceId);
                    if (!ProductManager.isServerAuthorizedUnlock(device)) {
                        isCanToast = true;
                    }

                }
            }
        }
        return isCanToast;
    }

    /**
     * Checks run in order and the first match wins. A uid of server gives 2, and so does a uid
     * whose cached gateway model is not a hub. Next, cmds 31, 33 and 86 give 1. Then come the
     * per-cmd JSON rules, and anything left over gives 2.
     */
    public static int getRequestState(int cmd, JSONObject object) {
        try {
            if (object != null && !object.isNull("uid")) {
                String uid = object.getString("uid");
                if (!StringUtil.isEmpty(uid)) {
                    if ("server".equals(uid) || "".equals(uid)) {
                        return 2;
                    }
                    // gateways that are not hubs are always reached through the server
                    String model = GatewayCache.getGatewayModel(uid);
                    if (!StringUtil.isEmpty(model) && !ProductManager.getInstance().isHubByModel(uid, model)) {
                        MyLogger.commLog().d(uid + "'s model is " + model);
                        return 2;
                    }
                }
            }
        } catch (JSONException e) {
            // A JSON error in the uid check is logged, and the cmd-based rules still run.
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }

        if (cmd == 31 || cmd == 33 || cmd == 86) {
            return 1;
        }

        try {
            if (object != null) {
                // cmd 2 gives 1 only when type is present and equals 1; for example, type 3 or a
                // missing type gives 2.
                if (cmd == 2) {
                    if (!object.isNull("type") && object.getInt("type") == 1) {
                        return 1;
                    } else {
                        return 2;
                    }
                } else if (cmd == 15) {
                    // getString throws when uid is absent, and the catch below then leads to the
                    // final 2. Wi-Fi devices, or bodies that carry pluseData, give 2, and others
                    // give 0.
                    String uid = object.getString("uid");
                    boolean isWifiDevice = ProductManager.getInstance().isWifiDeviceByUid(uid);
                    return isWifiDevice || !object.isNull("pluseData") ? 2 : 0;
                } else if (cmd == 25) {
                    // Gives 0 only when both fKey and fName are absent; either one present gives
                    // 2.
                    if (object.isNull("fKey") && object.isNull("fName")) {
                        return 0;
                    } else {
                        return 2;
                    }
                } else if (cmd == 105) {
                    // Without a deviceId this branch returns nothing, and execution reaches the
                    // final 2.
                    if (!object.isNull("deviceId")) {
                        String deviceId = object.getString("deviceId");
                        Device device = DeviceDao.getInstance().getDevice(deviceId);
                        boolean isServer = ProductManager.isServerAuthorizedUnlock(device);
                        return isServer ? 2 : 1;
                    }
                } else if (cmd == 56) {
                    if (!object.isNull("type")) {
                        int type = object.getInt("type");
                        return type == 1 ? 1 : 2;
                    } else {
                        return 2;
                    }
                } else if (cmd == 32) {
                    // A present uid gives 1 here, unless the uid checks at the top already
                    // returned 2.
                    return object.isNull("uid") ? 2 : 1;
                }
            }
        } catch (Exception e) {
            // Any exception in these rules, a missing key or a wrong type included, is logged, and
            // the result falls back to 2.
            e.printStackTrace();
            MyLogger.commLog().e(e);
        }
        return 2;
    }


}
