/*
 * Holds an H5 request to open a native page, given as a device id and an action string.
 */
package com.zenlavex.homemate.h5plugin.device.jsparam;

import java.io.Serializable;

/**
 * function:表示H5跳转原生页面的数据。
 */
public class NativeJumpJsRequestParam implements Serializable {
    private String deviceId;
    private String action;

    public String getAction() {
        return action;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public String toString() {
        // Lists both fields, so a logged jump shows its target device and its action.
        return "NativeJumpJsRequestParam{" +
                "deviceId='" + deviceId + '\'' +
                ", action='" + action + '\'' +
                '}';
    }
}
