/*
 * Fans extended-data messages from the native library out to listeners registered per device id.
 * The constructor gives the native side one callback that forwards every message to
 * dispatchExtendCb. That method looks up the device's list and calls each listener in turn on the
 * calling thread. Registration methods are synchronized, but dispatch takes no lock and relies on
 * ConcurrentHashMap and CopyOnWriteArrayList, so a listener list can change mid-delivery.
 */
package com.velravik.sdk.device;

import android.util.Log;

import com.velravik.sdk.device.callback.data.OnExtendDataCallback;
import com.velravik.sdk.device.constant.MsgType;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 扩展数据分发器
 *
 */

public class ExtendDispatcher implements ICallback<OnExtendDataCallback> {

    private volatile Map<String, List<OnExtendDataCallback>> extendCbCache = new ConcurrentHashMap<>();

    ExtendDispatcher(DeviceManager manager) {
        manager.native_registerExtendDataCallback(new OnExtendDataCallback() {
            @Override
            public void onRecieve(String devId, MsgType msgType, byte[] data) {
                dispatchExtendCb(devId, msgType, data);
            }
        });
    }

    private void dispatchExtendCb(String devId, MsgType msgType, byte[] data) {
        // A null data array throws NullPointerException here, before any listener is called.
        Log.i("Velravik-JNI sdk", "receive extend data " + data.length);
        if (extendCbCache != null) {
            // Messages for a device with no registered listeners are dropped.
            List<OnExtendDataCallback> cbList = extendCbCache.get(devId);
            if (cbList != null && !cbList.isEmpty()) {
                // Iterates a snapshot of the copy-on-write list. A listener that throws stops
                // delivery to the rest, and the exception propagates back to the native caller.
                for (OnExtendDataCallback cb : cbList) {
                    cb.onRecieve(devId, msgType, data);
                }
            }
        }
    }

    @Override
    public synchronized int getCallbacksCount(String devId) {
        int count = 0;
        if (extendCbCache != null && !extendCbCache.isEmpty()) {
            List<OnExtendDataCallback> cbList = extendCbCache.get(devId);
            if (cbList != null) {
                count = cbList.size();
            }
        }
        return count;
    }

    @Override
    public synchronized void unregisterAll(String devId) {
        if (extendCbCache == null) {
            return;
        }
        List<OnExtendDataCallback> cbList = extendCbCache.remove(devId);
        if (cbList != null) {
            cbList.clear();
        }
    }

    @Override
    public synchronized void unregisterEveryThing() {
        // ConcurrentHashMap's weakly consistent key iterator tolerates unregisterAll removing
        // entries during the loop, and the monitor is reentrant.
        for (String devId : extendCbCache.keySet()) {
            unregisterAll(devId);
        }
    }

    @Override
    public synchronized boolean containCallback(String devId, OnExtendDataCallback cb) {
        if (extendCbCache == null) {
            return false;
        }
        List<OnExtendDataCallback> cbList = extendCbCache.get(devId);
        if (cbList == null || cbList.isEmpty()) {
            return false;
        }
        for (int i = 0; i < cbList.size(); i++) {
            // Matches by identity, not equals.
            if (cbList.get(i) == cb) {
                return true;
            }
        }
        return false;
    }

    @Override
    public synchronized void register(String devId, OnExtendDataCallback extendCb) {
        if (extendCbCache == null) {
            extendCbCache = new ConcurrentHashMap<>();
        }
        List<OnExtendDataCallback> cbList = extendCbCache.get(devId);
        if (cbList == null) {
            cbList = new CopyOnWriteArrayList<>();
        }
        // Putting the list back each time is harmless and only matters for a newly created list.
        extendCbCache.put(devId, cbList);
        //不做重复 callback检查
        cbList.add(extendCb);
    }

    @Override
    public synchronized void unregister(String devId, OnExtendDataCallback callback) {
        if (extendCbCache == null) {
            return;
        }
        List<OnExtendDataCallback> cbList = extendCbCache.get(devId);
        if (cbList == null || cbList.isEmpty()) {
            return;
        }
        // Only the first identical entry is removed, so a listener registered twice keeps
        // receiving data until it is unregistered twice.
        int i = -1;
        for (int j = 0; j < cbList.size(); j++) {
            if (cbList.get(j) == callback) {
                i = j;
                break;
            }
        }
        if (i != -1) {
            cbList.remove(i);
        }
    }
}
