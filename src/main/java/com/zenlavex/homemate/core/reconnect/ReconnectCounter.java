/*
 * Counts reconnects and resends per command, keyed by the command's serial, and provides static
 * checks used before reconnecting: whether usable Wi-Fi or any network is up outside the Alink
 * hotspot, and which hub uids of the current family need work. Every access to the count map runs
 * inside synchronized(this), so each instance keeps its counts consistent across threads, and the
 * redo methods share the map and keys with the reconnect methods.
 */
package com.zenlavex.homemate.core.reconnect;

import android.content.Context;

import com.zenlavex.homemate.bo.Command2;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.model.family.FamilyHelper;
import com.zenlavex.homemate.sharedPreferences.SocketModeCache;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class ReconnectCounter {

    /**
     * Maps the serial as text to the number of increases since the key was last removed or the map
     * cleared.
     */
    private ConcurrentHashMap<String, Integer> reconnectCounts = new ConcurrentHashMap<String, Integer>();

    /**
     * Needs a Wi-Fi connection that is not the Alink hotspot; isMobileReconnectable accepts any
     * available network under the same exclusion.
     */
    public static boolean isWifiReconnectable(Context context) {
        return NetworkUtil.isWifiConnected(context) && !NetworkUtil.isAlinkWifi(context);
    }

    public static boolean isMobileReconnectable(Context context) {
        return NetworkUtil.isNetworkAvailable(context) && !NetworkUtil.isAlinkWifi(context);
    }

    /**
     * 有可以连接服务器的网络（任意可用网络，设备配网热点Alink除外）
     */
    public static boolean isNetworkAvailable(Context context) {
        return isMobileReconnectable(context);
    }

    /**
     * 返回重连计数器中的键
     */
    private String getReconnectKey(Command2 command) {
        // Commands with the same serial share one count; a null command throws here, and only
        // removeReconnectKey checks for null first.
        return command.getSerial() + "";
    }

    /**
     * 获取需要重连的hub uids.
     *
     * @return 需要重连的hub uids
     */
    public static List<String> getHubUidsToReconnect(Context context, boolean isOnlyLocalSocketMode) {
        // Returns an empty list, never null, when the family has no gateways.
        List<String> uids = new ArrayList<String>();
        List<String> gatewayUids = FamilyHelper.getCurrentGatewayUids();
        if (CollectionUtil.isNotEmptyCollection(gatewayUids)) {
            for (String uid : gatewayUids) {
                // In local-only mode only hubs whose socket mode is off are kept; otherwise every
                // gateway uid is returned.
                if (isOnlyLocalSocketMode) {
                    if (SocketModeCache.isSocketModeOff(context, uid)) {
                        uids.add(uid);
                    }
                } else {
                    uids.add(uid);
                }
            }
            MyLogger.kLog().d("All hub uids are : " + gatewayUids + "\nNeed reconnect or do heartbeat hub uids are " + uids + "\nisOnlyLocalSocketMode:" + isOnlyLocalSocketMode);
        }
        return uids;
    }

    /**
     * 增加重连次数
     *
     * @param command 重连的command
     */
    public void increaseReconnectCount(Command2 command) {
        // The lock makes the get-then-put atomic, which ConcurrentHashMap alone does not; the
        // first call stores 1, the second 2.
        synchronized (this) {
            String key = getReconnectKey(command);
            Integer count = reconnectCounts.get(key);
            if (count == null) {
                count = 0;
            }
            count++;
            reconnectCounts.put(key, count);
            MyLogger.kLog().d(key + " do " + count + " reconnect");
        }
    }

    /**
     * 清除重连次数
     */
    public void clearReconnectCounts() {
        synchronized (this) {
            reconnectCounts.clear();
        }
    }

    /**
     * 当前是否在重连过程中，通过重连计数器判断
     *
     * @param command 连接的command
     */
    public boolean isReconnecting(Command2 command) {
        synchronized (this) {
            boolean reconnecting = false;
            String key = getReconnectKey(command);
            Integer count = reconnectCounts.get(key);
            // One increase is enough to count as reconnecting.
            if (count != null && count >= 1) {
                reconnecting = true;
            }
            if (reconnecting) {
                MyLogger.kLog().e("reconnectCounts:" + reconnectCounts + "\ncommand:" + command);
            }
            return reconnecting;
        }
    }

    /**
     * 从重连的Map栈里移除command的key
     *
     * @param command 需要移除的command
     */
    public void removeReconnectKey(Command2 command) {
        if (command != null) {
            synchronized (this) {
                String key = getReconnectKey(command);
                MyLogger.kLog().d("Remove reconnect key " + key);
                reconnectCounts.remove(key);
            }
        }
    }

    /** A command is resent at most once after a reconnect: true once it has been counted. */
    public boolean isMaxRedoCount(Command2 command) {
        return isReconnecting(command);
    }

    public void increaseRedoCount(Command2 command) {
        // Shares the reconnect counter, so after one redo isReconnecting also reports true for
        // that serial.
        increaseReconnectCount(command);
    }

    public void removeRedoCount(Command2 command) {
        removeReconnectKey(command);
    }

}
