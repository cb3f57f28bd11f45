/*
 * Records when each packet serial was sent and when its response arrived, as millisecond
 * timestamps keyed by serial, so callers can ask whether a sent serial still awaits its reply. The
 * two static maps are created only by the private constructor, which getInstance runs once. Reads
 * and writes lock on SERIAL_LOCK, and entries older than a minute go only when clearExpired is
 * called.
 */
package gateway.protocol;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import util.LogHelper;

/**
 * Tracks the serial numbers of sent packets and of received responses.
 */
public class SerialTracker {

    private static final String TAG = "d";

    /**
     * An entry stamped at time t is removed by a sweep after t + 60000 ms, but kept at exactly t +
     * 60000.
     */
    private static final int EXPIRE_MILLIS = 1 * 60 * 1000;

    private static SerialTracker instance;

   private static final String SERIAL_LOCK = "serialLock";

    private static final String DEVICE_CONTROL_LOCK = "deviceControlLock";

    private static ConcurrentHashMap<Long, Long> sendSerialToTimes;// 发送包序号
    private static ConcurrentHashMap<Long, Long> receiveSerialToTimes;//接收响应包序号

    private SerialTracker() {
        sendSerialToTimes = new ConcurrentHashMap<>();
        receiveSerialToTimes = new ConcurrentHashMap<>();
    }

    private long currentTime(){
        return System.currentTimeMillis();
    }

    public static SerialTracker getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    /**
     * Checking for null again under the lock means that threads which all saw a null instance in
     * getInstance end up sharing one object.
     */
    private static synchronized void createInstance() {
        synchronized (SERIAL_LOCK) {
            if (instance == null) {
                instance = new SerialTracker();
            }
        }
    }

    /**
     * Removes the entries older than one minute.
     */
    private void removeExpired(ConcurrentHashMap<Long, Long> serialToTimes) {
        if (serialToTimes != null && !serialToTimes.isEmpty()){
            long currentTime = currentTime();
            List<Long> expiredKeys = new ArrayList<>();
            synchronized (SERIAL_LOCK) {
                for (Map.Entry<Long, Long> entry : serialToTimes.entrySet()) {
                    // Keys are collected first and removed after the scan, both under SERIAL_LOCK,
                    // so marks and lookups never see a half-swept map.
                    if (currentTime - entry.getValue() > EXPIRE_MILLIS) {
                        expiredKeys.add(entry.getKey());
                    }
                }
                for (Long key : expiredKeys) {
                    serialToTimes.remove(key);
                }
            }
        }
    }


    public boolean containsSendSerial(long serial) {
        synchronized (SERIAL_LOCK) {
            if (sendSerialToTimes == null){
                return false;
            }
            return sendSerialToTimes.containsKey(serial);
        }
    }

    /**
     * True once markSerialSent has recorded the serial, and until markSerialReceived records it or
     * a sweep drops the send entry.
     */
    public boolean isSerialPending(long serial) {
        synchronized (SERIAL_LOCK){
            return sendSerialToTimes.containsKey(serial) &&
                    !receiveSerialToTimes.containsKey(serial);
        }
    }

    public void markSerialReceived(long serial) {
        synchronized (SERIAL_LOCK) {
            if (receiveSerialToTimes != null){
                receiveSerialToTimes.put(serial, currentTime());
            }
        }
    }

    public void markSerialSent(long serial) {
        synchronized (SERIAL_LOCK) {
            if (sendSerialToTimes != null){
                sendSerialToTimes.put(serial, currentTime());
            }
            LogHelper.logComm(TAG, "putSendSerial()-sSendSerialToTimes:" + sendSerialToTimes);
        }
    }

    public void clearExpired() {
        removeExpired(sendSerialToTimes);
        removeExpired(receiveSerialToTimes);
    }
}
