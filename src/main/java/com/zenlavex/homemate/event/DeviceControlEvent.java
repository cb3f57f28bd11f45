/*
 * Pairs a device type code with an action string; it does not extend BaseEvent, so it has no cmd,
 * serial or result and no isSuccess().
 */
package com.zenlavex.homemate.event;

import java.io.Serializable;

public class DeviceControlEvent implements Serializable {
    private int deviceType;
    private String action;

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
