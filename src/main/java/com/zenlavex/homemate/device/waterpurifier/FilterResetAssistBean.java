/*
 * Serializable holder for a device id, a filter type name and a long time value, exposed through
 * plain getters and setters. It has no logic or validation, and an unset time reads as 0.
 */
package com.zenlavex.homemate.device.waterpurifier;

import java.io.Serializable;

public class FilterResetAssistBean implements Serializable {

    /**
     *  设备ID
     */
    private String deviceId;

    /**
     *  滤芯名称
     */
    private String filterTypeName;

    private long time;

    public String getDeviceId() {
        return deviceId;
    }

    public String getFilterTypeName() {
        return filterTypeName;
    }

    public long getTime() {
        return time;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFilterTypeName(String filterTypeName) {
        this.filterTypeName = filterTypeName;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
