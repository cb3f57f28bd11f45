/*
 * A lazily created singleton that records the serials of sent commands and of received replies,
 * each mapped to the time it was recorded. isNeedProcessed is true only for a serial that was sent
 * and has no recorded reply yet, so a caller can handle the first reply and skip repeats.
 * remove3MinSerials drops entries from both maps once they are older than TIME_LIVE. Changes to
 * the maps and the checks on them happen under the LOCK string's monitor.
 */
package com.zenlavex.searchgateway.core;

import com.zenlavex.searchgateway.util.HLogUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class HSerialManage {

    private static final String LOCK = "serialLock";
    private static final String LOCK_DEVICE_CONTROL = "deviceControlLock";

    private static HSerialManage sSerialManage;
    /**
     * These static maps are created in the private constructor, so they stay null until
     * getInstance first runs.
     */
    private static ConcurrentHashMap<Long,Long> sSendSerialToTimes;
    private static ConcurrentHashMap<Long,Long> sReturnSerialToTimes;

    /**
     * Age limit in milliseconds: entries older than 60 000 ms (one minute) are removed.
     */
    private static final int TIME_LIVE = 60000;


    private static final String TAG = HSerialManage.class.getSimpleName();


    /**
     * The first check runs without a lock; initObj checks again under the lock, so only one
     * instance is created.
     */
    public static HSerialManage getInstance(){
        if (sSerialManage == null) {
            initObj();
        }
        return sSerialManage;
    }

    private static synchronized void initObj(){
        synchronized (LOCK) {
            if (sSerialManage == null) {
                sSerialManage = new HSerialManage();
            }
        }
    }


    private HSerialManage(){
        sSendSerialToTimes = new ConcurrentHashMap<Long, Long>();
        sReturnSerialToTimes = new ConcurrentHashMap<Long, Long>();

    }

    public void putSendSerial(long newSerial){
        synchronized (LOCK){
            if (sSendSerialToTimes != null) {
                sSendSerialToTimes.put(newSerial,currentTime());
            }
            HLogUtil.d(TAG, "putSendSerial()-sSendSerialToTimes:" + sSendSerialToTimes);
        }

    }

    public void putRetrunSerial(long serial){
        synchronized (LOCK){
            if (sReturnSerialToTimes != null) {
                sReturnSerialToTimes.put(serial, currentTime());
            }
        }

    }

    public boolean isContain(long serial){
        synchronized (LOCK){
            boolean contains = false;
            if (sSendSerialToTimes != null) {
                contains = sSendSerialToTimes.containsKey(serial);
            }
            return contains;
        }
    }

    public boolean isNeedProcessed(long serial){
        synchronized (LOCK){
            // Example: after putSendSerial(5) this returns true for 5, and after
            // putRetrunSerial(5) it returns false. A serial that was never sent gives false.
            return sSendSerialToTimes.containsKey(serial) && !sReturnSerialToTimes.containsKey(serial);
        }


    }

    public void remove3MinSerials(){
        remove(sSendSerialToTimes);
        remove(sReturnSerialToTimes);
    }

    /**
     * Expired keys are collected first and removed afterwards under the lock. Example: an entry
     * recorded at 1000 ms is removed at 62000 ms (61000 > 60000), but kept at exactly 61000 ms.
     */
    private void remove(ConcurrentHashMap<Long,Long> map){
        if (map != null && !map.isEmpty()) {
            long curTime = currentTime();
            List<Long> serials = new ArrayList<Long>();
            synchronized (LOCK) {
                for (Map.Entry<Long,Long> entry : map.entrySet()) {
                    long time = entry.getValue();
                    if (curTime - time > TIME_LIVE) {
                        serials.add(entry.getKey());
                    }
                }
                for (Long serial : serials) {
                    map.remove(serial);
                }
            }
        }
    }

    private long currentTime(){
        return System.currentTimeMillis();
    }
}
