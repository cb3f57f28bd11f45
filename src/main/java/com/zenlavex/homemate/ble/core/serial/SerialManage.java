/*
 * Keeps in-memory records of sent and returned serial numbers, each with the time it was recorded,
 * in one process-wide instance. Callers put a serial when they send it and again when its reply
 * comes back. isNeedProcessed then answers true only for a serial that was sent and has not yet
 * returned, so a repeated reply is ignored. remove3MinSerials drops entries older than three
 * minutes from both maps. Every put, query and purge synchronizes on the same LOCK string.
 */
package com.zenlavex.homemate.ble.core.serial;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 蓝牙流水号管理，本地缓存
 */

public class SerialManage {
    private static final String TAG = SerialManage.class.getSimpleName();
    /**
     * One lock guards both maps and the instance creation, so a check of the sent map and the
     * returned map inside isNeedProcessed sees them in a consistent state.
     */
    private static final String LOCK = "serialLock";
    private static final String LOCK_DEVICE_CONTROL = "deviceControlLock";
    //数据保存三分钟
    private static final int TIME_LIVE = 180000;

    /**
     * Created lazily by getInstance; the private constructor also replaces both static maps, so
     * they exist only once it has run.
     */
    private static SerialManage sSerialManage;
    //发出流水号及对应的时间
    private static ConcurrentHashMap<Long, Long> sSendSerialToTimes;
    //回收流水号及对应返回的时间
    private static ConcurrentHashMap<Long, Long> sReturnSerialToTimes;

    /**
     * Checks without a lock first; initObj repeats the null check under its locks so that two
     * threads racing here still create one instance.
     */
    public static SerialManage getInstance() {
        if (sSerialManage == null) {
            initObj();
        }
        return sSerialManage;
    }

    private static synchronized void initObj() {
        synchronized (LOCK) {
            if (sSerialManage == null) {
                sSerialManage = new SerialManage();
            }
        }
    }


    private SerialManage() {
        sSendSerialToTimes = new ConcurrentHashMap<Long, Long>();
        sReturnSerialToTimes = new ConcurrentHashMap<Long, Long>();
    }

    /**
     * Stores the send time of a serial; putting the same serial again overwrites its time, which
     * restarts its three-minute life.
     */
    public void putSendSerial(long newSerial) {
        synchronized (LOCK) {
            if (sSendSerialToTimes != null) {
                sSendSerialToTimes.put(newSerial, currentTime());
            }
            MyLogger.hlog().i("putSendSerial newSerial:" + newSerial);
        }
    }

    /**
     * Stores the time a reply for this serial arrived; like the sent map, a repeat put only
     * updates the time.
     */
    public void putRetrunSerial(long serial) {
        synchronized (LOCK) {
            if (sReturnSerialToTimes != null) {
                sReturnSerialToTimes.put(serial, currentTime());
            }
            MyLogger.hlog().i("putRetrunSerial serial:" + serial);
        }
    }


    /**
     * 流水号是否在发送集合中
     *
     * @param serial
     * @return ture 在集合中
     */
    public boolean isContain(long serial) {
        synchronized (LOCK) {
            boolean isContain = false;
            if (sSendSerialToTimes != null) {
                isContain = sSendSerialToTimes.containsKey(serial);
            }
            return isContain;
        }
    }

    /**
     * 是否请求的数据
     *
     * @param serial 流水号
     * @return true 可以进行处理 false 不需要处理
     */
    public boolean isNeedProcessed(long serial) {
        synchronized (LOCK) {
            //先判断是否在请求列表中
            boolean isContain = sSendSerialToTimes.containsKey(serial);
            // Example: serial 7 sent and not returned gives true; after putRetrunSerial(7) it
            // gives false, and a serial never sent gives false without the return map being
            // checked.
            if (isContain) {
                isContain = !sReturnSerialToTimes.containsKey(serial);
            }
            return isContain;
        }
    }

    /**
     * Nothing else removes entries, so this must be called from time to time or both maps keep
     * growing.
     */
    public void remove3MinSerials() {
        remove(sSendSerialToTimes);
        remove(sReturnSerialToTimes);
    }

    /**
     * 移除三分钟前的数据。
     */
    private void remove(ConcurrentHashMap<Long, Long> serialsTimes) {
        // Returns before taking the lock when there is nothing to purge.
        if (serialsTimes == null || serialsTimes.isEmpty()) {
            return;
        }
        long curTime = currentTime();
        // Expired keys are collected first and removed in a second pass, so the map is not changed
        // while its entries are being walked.
        List<Long> serials = new ArrayList<>();
        synchronized (LOCK) {
            for (Map.Entry<Long, Long> longLongEntry : serialsTimes.entrySet()) {
                long time = longLongEntry.getValue();
                //判断发送时间到接收到3分钟的数据直接删除
                if (curTime - time > TIME_LIVE) {
                    Long serial = longLongEntry.getKey();
                    serials.add(serial);
                }
            }
            for (Long serial : serials) {
                MyLogger.hlog().i("超过三分钟，回收掉流水号:" + serial);
                serialsTimes.remove(serial);
            }
        }
    }

    private long currentTime() {
        return System.currentTimeMillis();
    }
}
