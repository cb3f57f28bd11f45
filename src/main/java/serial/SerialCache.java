/*
 * Tracks the serial numbers of sent control commands and of returned replies in two maps, each
 * keyed by serial and valued with the time in milliseconds it was stored. One lazily created
 * instance owns both maps. Callers record a send with putSendSerial and a reply with
 * putReturnSerial, then ask isSendSerialPending whether a sent serial still has no reply. Once
 * clearExpired runs, entries older than TIME_OUt are gone and no longer count as sent or returned.
 * Reads and writes are grouped under a lock on the SERIAL_LOCK_KEY string.
 */
package serial;

import com.zenlavex.homemate.common.lib.log.MyLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 序列号缓存
 */
public class SerialCache {
    private static final String TAG = "a";
    private static final String SERIAL_LOCK_KEY = "serialLock";
    private static final String DEVICE_CONTROL_LOCK_KEY = "deviceControlLock";
    private static final int TIME_OUt = 180000; // 超时过期时间3*60*1000 = 3分钟

    private static SerialCache instance;
    /**
     * These static fields are assigned in the private constructor, so they stay null until
     * getInstance first creates the instance.
     */
    private static ConcurrentHashMap<Long/*发送控制命令的serial*/, Long/*添加的时间*/> sendSerials;
    private static ConcurrentHashMap<Long/*返回的serial*/, Long/*添加的时间*/> returnSerials;


    private SerialCache() {
        sendSerials = new ConcurrentHashMap<Long, Long>();
        returnSerials = new ConcurrentHashMap<Long, Long>();
    }

    private long currentTime() {
        return System.currentTimeMillis();
    }

    /**
     * 获取单例引用
     *
     * @return 单例
     */
    public static SerialCache getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    /**
     * Checks instance again under the lock, so two threads that both saw null in getInstance still
     * create only one instance.
     */
    private static synchronized void createInstance() {
        synchronized (SERIAL_LOCK_KEY) {
            if (instance == null) {
                instance = new SerialCache();
            }
        }
    }


    /**
     * 移除超过3分钟的serial
     *
     * @param serialCache
     */
    private void removeExpiredSerials(ConcurrentHashMap<Long/*serial*/, Long/*添加的时间*/> serialCache) {
        // Gathers the expired keys first and removes them in a second pass. For example, an entry
        // stored at 1000 is expired at time 181001 because 180001 exceeds TIME_OUt, but at 181000
        // the difference equals TIME_OUt and the entry stays.
        if (serialCache == null || serialCache.isEmpty()) {
            return;
        }
        long currentTime = currentTime();
        List<Long> expiredSerials = new ArrayList<Long>();
        synchronized (SERIAL_LOCK_KEY) {
            for (Map.Entry<Long, Long> entry : serialCache.entrySet()) {
                if (currentTime - entry.getValue() > TIME_OUt) {
                    expiredSerials.add(entry.getKey());
                }
            }

            for (Long expiredSerial : expiredSerials) {
                MyLogger.hlog().i("超过三分钟，回收掉流水号:" + expiredSerial);
                serialCache.remove(expiredSerial);
            }
        }
    }


    /**
     * 已经发过
     *
     * @param serial
     * @return true 本地serial已缓存
     */
    public boolean hasSendSerial(long serial) {
        synchronized (SERIAL_LOCK_KEY) {
            if (sendSerials == null) {
                return false;
            }
            return sendSerials.containsKey(serial);
        }
    }


    /**
     * sendSerials中有相应的serial，returnSerials没有这个serial.
     *
     * @param serial
     * @return true sendSerials中有该serial且returnSerials中没有
     */
    public boolean isSendSerialPending(long serial) {
        boolean isSendSerial = false;
        synchronized (SERIAL_LOCK_KEY) {
            // Once clearExpired has dropped the serial from sendSerials, the answer is false
            // whatever returnSerials holds.
            if (sendSerials.containsKey(serial) && !returnSerials.containsKey(serial)) {
                isSendSerial = true;//有缓存同时returnSerials没有相应的serial存入
            }
        }
        return isSendSerial;
    }


    /**
     * 缓存返回的serial
     *
     * @param serial
     */
    public void putReturnSerial(long serial) {
        synchronized (SERIAL_LOCK_KEY) {
            if (returnSerials != null) {
                returnSerials.put(serial, currentTime());
            }
            MyLogger.hlog().i("putRetrunSerial serial:" + serial);
        }
    }


    /**
     * 缓存发送的serial
     *
     * @param newSerial
     */
    public void putSendSerial(long newSerial) {
        synchronized (SERIAL_LOCK_KEY) {
            if (sendSerials != null) {
                sendSerials.put(newSerial, currentTime());
            }
            MyLogger.hlog().i("putSendSerial newSerial:" + newSerial);
        }
    }

    public void clearExpired() {
        removeExpiredSerials(sendSerials);
        removeExpiredSerials(returnSerials);
    }
}
