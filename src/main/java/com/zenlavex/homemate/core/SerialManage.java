/*
 * Tracks command serial numbers with timestamps in two maps: one for sent commands and one for
 * returned ones. A serial needs processing only while it is recorded as sent but not yet as
 * returned. remove3MinSerials drops entries older than TIME_LIVE from both maps, so it must be
 * called periodically to keep them small. Every access goes through the single LOCK.
 */
package com.zenlavex.homemate.core;

import com.zenlavex.homemate.util.LogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 标识指令的处理状态
 * 1.当指令发送或者接收时未处理且记录时间点
 * <br/> 2.当获取一条serial看是否需要处理
 * <br/> 3. 定时清除超过TIME_LIVE的serial
 */
public class SerialManage {
    private static final String TAG = SerialManage.class.getSimpleName();

    private static final String LOCK = "serialLock";

    /**
     * Age limit in milliseconds: 10,000 ms, that is 10 seconds.
     */
    private static final int TIME_LIVE = 10 * 1000;

    private static SerialManage sSerialManage;

    /**
     * 发送
     */
    private static ConcurrentHashMap<Integer, Long> sSendSerialToTimes;

    /**
     * 接受
     */
    private static ConcurrentHashMap<Integer, Long> sReturnSerialToTimes;

    public static SerialManage getInstance() {
        if (sSerialManage == null) {
            initObj();
        }
        return sSerialManage;
    }

    /**
     * The null check is repeated under LOCK so concurrent first calls create only one instance.
     */
    private synchronized static void initObj() {
        synchronized (LOCK) {
            if (sSerialManage == null) {
                sSerialManage = new SerialManage();
            }
        }

    }

    /**
     * The static maps are created here, so they exist only after getInstance has run once.
     */
    private SerialManage() {
        sSendSerialToTimes = new ConcurrentHashMap<>();
        sReturnSerialToTimes = new ConcurrentHashMap<>();
    }


    /**
     * 保存发送指令的serialNo
     */
    public void putSendSerial(int newSerial) {
        synchronized (LOCK) {
            if (sSendSerialToTimes != null) {
                // Putting the same serial again overwrites its timestamp, which restarts its
                // TIME_LIVE window.
                sSendSerialToTimes.put(newSerial, currentTime());
            }
            LogUtil.d(TAG, "putSendSerial()-sSendSerialToTimes:" + sSendSerialToTimes);
        }
    }

    /**
     * 保存返回指令的serialNo
     */
    public void putRetrunSerial(int serial) {
        synchronized (LOCK) {
            if (sReturnSerialToTimes != null) {
                sReturnSerialToTimes.put(serial, currentTime());
            }
        }
    }

    /**
     * 是否包含这个序列号
     */
    public boolean isContain(int serial) {
        synchronized (LOCK) {
            if (sSendSerialToTimes != null) {
                return sSendSerialToTimes.containsKey(serial);
            }
        }
        return false;
    }

    /**
     * @return 当前serial的指令是否需要处理
     */
    public boolean isNeedProcessed(int serial) {
        synchronized (LOCK) {
            // Example: after putSendSerial(5) this returns true for 5; after putRetrunSerial(5) it
            // returns false; for a serial never sent it returns false.
            return (sSendSerialToTimes.containsKey(serial) && !sReturnSerialToTimes.containsKey(serial));
        }
    }

    /**
     * 清除多余的serialNo
     */
    public void remove3MinSerials() {
        remove(sSendSerialToTimes);
        remove(sReturnSerialToTimes);
    }

    /**
     * Removes entries strictly older than TIME_LIVE. An entry stored at t=0 survives a cleanup at
     * t=10,000 and is removed at t=10,001. Keys are collected first and removed afterwards, both
     * under LOCK.
     */
    private void remove(ConcurrentHashMap<Integer, Long> map) {
        if (map != null && !map.isEmpty()) {
            long curTime = currentTime();
            List<Integer> serials = new ArrayList<>();
            synchronized (LOCK) {
                for (Map.Entry<Integer, Long> entry : map.entrySet()) {
                    final Long value = entry.getValue();
                    long time = value.longValue();
                    if (curTime - time > TIME_LIVE) {
                        serials.add(entry.getKey());
                    }
                }
                for (Integer serialNo : serials) {
                    map.remove(serialNo);
                }
            }

        }
    }

    private long currentTime() {
        // Wall-clock time, so changing the device clock shifts every entry's computed age.
        return System.currentTimeMillis();
    }
}
