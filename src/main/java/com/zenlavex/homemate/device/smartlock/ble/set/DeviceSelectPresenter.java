/*
 * Keeps one process-wide instance that remembers the device last passed to isSameDevice and holds
 * a single FirmwareQueryListener. Setting a listener replaces the earlier one, and notifyListener
 * asks the current listener to show its current version.
 */
package com.zenlavex.homemate.device.smartlock.ble.set;

import com.zenlavex.homemate.bo.Device;

public class DeviceSelectPresenter {
    private static DeviceSelectPresenter instance;

    private Device device;
    private FirmwareUpgradeContract.FirmwareQueryListener listener;

    private DeviceSelectPresenter() {
    }
    /**
     * Created on first call; the method is synchronized and also double-checks inside a class
     * lock.
     */
    public static synchronized DeviceSelectPresenter getInstance() {
        if (instance == null) {
            synchronized (DeviceSelectPresenter.class) {
                if (instance == null) {
                    instance = new DeviceSelectPresenter();
                }
            }
        }
        return instance;
    }
    /**
     * Always stores the given device. It returns true only when a previous device exists and
     * equals the new one; the first call returns false.
     */
    public boolean isSameDevice(Device device) {
        Device last = this.device;
        this.device = device;
        if (last != null) {
            return device.equals(last);
        }
        return false;
    }
    public void setListener(FirmwareUpgradeContract.FirmwareQueryListener listener) {
        this.listener = listener;
    }
    public void notifyListener() {
        if (listener != null) {
            listener.showCurrentVersion();
        }
    }
}
