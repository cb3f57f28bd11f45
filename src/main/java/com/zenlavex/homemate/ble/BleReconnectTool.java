package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.bo.lock.LockCommand;
import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 蓝牙命令重发（重连）的时间控制：同一门锁的同一命令，距上次重发超过指定时间才能再次重发
 */
public class BleReconnectTool {
    /**
     * 两次重发的最小间隔，单位毫秒
     */
    private static final long RECONNECT_INTERVAL = 5000;
    /**
     * key: uid_cmd, value: 上次允许重发的时间
     */
    private static final ConcurrentHashMap<String, Long> sReconnectTimes = new ConcurrentHashMap<>();

    /**
     * 能否重发该命令；允许时记下本次时间
     */
    public static boolean canReconnect(LockCommand command) {
        if (command == null) {
            return false;
        }
        String key = command.getUid() + "_" + command.getCmd();
        long now = System.currentTimeMillis();
        Long last = sReconnectTimes.get(key);
        if (last != null && now - last <= RECONNECT_INTERVAL) {
            MyLogger.commLog().w("canReconnect()-too soon to reconnect " + key + ",last:" + last + ",now:" + now);
            return false;
        }
        sReconnectTimes.put(key, now);
        return true;
    }
}
