package com.zenlavex.homemate.core;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the table data that replies and reports bring (new devices, synced tables) to the screens
 * that listen for it. Listeners are called on the thread that delivers the data.
 */
public class DeviceEventDispatcher {

    private static final DeviceEventDispatcher INSTANCE = new DeviceEventDispatcher();

    private final CopyOnWriteArrayList<DeviceEventListener> listeners = new CopyOnWriteArrayList<>();

    private DeviceEventDispatcher() {
    }

    public static DeviceEventDispatcher getInstance() {
        return INSTANCE;
    }

    public void addListener(DeviceEventListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(DeviceEventListener listener) {
        listeners.remove(listener);
    }

    public void notifyDataReceived(long serial, String tableName, List<?> data) {
        for (DeviceEventListener listener : listeners) {
            listener.onDataReceived(serial, tableName, data);
        }
    }

    /** Rows of one table saved by a table sync. */
    public void dispatchTableData(long serial, String tableName, List<?> data) {
        notifyDataReceived(serial, tableName, data);
    }

    public void notifyTimeout(long serial) {
        for (DeviceEventListener listener : listeners) {
            listener.onRequestTimeout(serial);
        }
    }
}
