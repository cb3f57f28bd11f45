/*
 * Broadcasts device changes to registered listeners through one shared instance that is created
 * when the class loads. Listeners are kept in a copy-on-write set, so each broadcast walks a
 * snapshot. A listener added or removed during a broadcast does not affect that broadcast, and
 * each listener is stored at most once.
 */
package com.zenlavex.homemate.device.home;

import com.zenlavex.homemate.bo.Device;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Description: 设备列表界面，设备状态变化通知管理类
 *
 */
public class DeviceChangeNotifier {

    /**
     * 通知类单例
     */
    private static DeviceChangeNotifier instance;

    static {
        // Created eagerly, so getInstance cannot return null.
        instance = new DeviceChangeNotifier();
    }

    /**
     * 注册的监听器
     */
    private CopyOnWriteArraySet<DeviceChangeListener> listeners;

    /**
     * The constructor is public, so a separately created notifier has its own listener set, apart
     * from getInstance's.
     */
    public DeviceChangeNotifier() {
        listeners = new CopyOnWriteArraySet<>();
    }

    /**
     * 返回对象
     */
    public static DeviceChangeNotifier getInstance() {
        return instance;
    }

    /**
     * 添加设备变化监听
     *
     * @param deviceChangeListener 传null不添加
     */
    public void addListener(DeviceChangeListener deviceChangeListener) {
        // Equality follows the listener's equals method; adding one that is already registered
        // does nothing.
        if (deviceChangeListener != null && !listeners.contains(deviceChangeListener)) {
            listeners.add(deviceChangeListener);
        }
    }

    /**
     * 通知所有的变化监听
     *
     * @param device 设备状态变化的载体
     */
    public void notifyListeners(Device device) {
        if (device == null) {
            return;
        }
        // Callbacks run synchronously on the caller's thread, in the set's insertion order.
        for (DeviceChangeListener listener : listeners) {
            if (listener != null) {
                listener.onDeviceChanged(device);
            }
        }
    }

    /**
     * 移除设备状态变化的监听
     *
     * @param deviceChangeListener 传null不操作
     */
    public void removeListener(DeviceChangeListener deviceChangeListener) {
        if (deviceChangeListener != null && listeners.contains(deviceChangeListener)) {
            listeners.remove(deviceChangeListener);
        }
    }
}
