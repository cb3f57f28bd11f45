/*
 * Singleton that relays device-deleted reports to registered listeners. onEventMainThread receives
 * a DeviceDeletedReportEvent, answers it through returnResult, then calls each listener with the
 * uid and deviceId. addListener also registers the singleton for events. release unregisters it
 * and drops all listeners.
 */
package com.zenlavex.homemate.model.device;

import com.zenlavex.homemate.model.base.BaseRequest2;

import app.callback.StringPairListener;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * 设备删除事件通知
 */
@SuppressWarnings("unused")
public class DeviceDeletionNotifier extends BaseRequest2 {

    /**
     * 单例
     */
    private static DeviceDeletionNotifier INSTANCE = new DeviceDeletionNotifier();

    /**
     * Being a copy-on-write set, it ignores duplicate listeners and lets listeners be added or
     * removed while notifyDeviceDeleted iterates.
     */
    private CopyOnWriteArraySet<StringPairListener> listeners;

    private DeviceDeletionNotifier () {
        listeners = new CopyOnWriteArraySet<>();
    }

    /**
     * 获取单例
     */
    public static DeviceDeletionNotifier getInstance () {
        return INSTANCE;
    }

    /**
     * 添加设备删除监听器
     */
    public void addListener (StringPairListener listener) {
        // Event registration runs on every call, even when listener is null.
        registerEvent(this);
        if (null != listener) {
            listeners.add(listener);
        }
    }

    /**
     * 移除设备删除监听器
     */
    public void removeListener (StringPairListener listener) {
        if (null != listener) {
            listeners.remove(listener);
        }
    }

    /**
     * 释放资源
     */
    public void release () {
        unregisterEvent(this);
        listeners.clear();
    }

    /**
     * 通知设备被删除
     */
    private void notifyDeviceDeleted (String uid, String deviceId) {
        if (null == listeners || listeners.isEmpty()) {
            return;
        }
        for (StringPairListener listener : listeners) {
            if (null != listener) {
                listener.onStringResult(uid, deviceId);
            }
        }
    }

    /**
     * 处理设备删除事件
     */
    public final void onEventMainThread (DeviceDeletedReportEvent event) {
        // The reply (cmd 162, the report's serial, result 0) is sent before any listener runs.
        returnResult(event.getUid(), 162, event.getSerial(), 0);
        notifyDeviceDeleted(event.getUid(), event.getDeviceId());
    }
}
