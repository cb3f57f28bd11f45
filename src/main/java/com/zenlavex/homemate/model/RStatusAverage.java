/*
 * Serializable record of one averaged status value for a device, with string constants that name
 * its four fields.
 */
package com.zenlavex.homemate.model;

import java.io.Serializable;

public class RStatusAverage implements Serializable {
    /**
     * transient has no effect on these constants, since static fields are never serialized; they
     * only hold the field names as strings.
     */
    public static final transient String UID = "uid";
    public static final transient String DEVICE_ID = "deviceId";
    public static final transient String CREATE_TIME = "createTime";
    public static final transient String AVERAGE = "average";
    private String uid;
    private String deviceId;
    private long createTime;
    private double average;

    public double getAverage() {
        return average;
    }

    public long getCreateTime() {
        return createTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getUid() {
        return uid;
    }

    public void setAverage(double average) {
        this.average = average;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
