/*
 * Carries the answer to a query for unbound devices as an ArrayList of DeviceQueryUnbind entries.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import java.util.ArrayList;
import java.util.List;

public class DeviceQueryUnbindEvent extends BaseEvent {
    private ArrayList<DeviceQueryUnbind> deviceQueryUnbinds;

    public DeviceQueryUnbindEvent() {
    }

    public DeviceQueryUnbindEvent(ArrayList<DeviceQueryUnbind> deviceQueryUnbinds, int cmd, long serial, int result) {
        this.deviceQueryUnbinds = deviceQueryUnbinds;
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
    /**
     * Both getters return the same list object, stored as passed to the constructor; it is null if
     * the constructor was given null.
     */
    public ArrayList<DeviceQueryUnbind> getDeviceUnbindList() {
        return deviceQueryUnbinds;
    }

    public ArrayList<DeviceQueryUnbind> getDeviceQueryUnbinds() {
        return deviceQueryUnbinds;
    }
}
