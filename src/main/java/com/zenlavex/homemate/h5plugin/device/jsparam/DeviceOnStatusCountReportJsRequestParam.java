/*
 * Carries a user id and a count of devices reported as on. It implements Serializable directly and
 * does not extend the shared request base.
 */
package com.zenlavex.homemate.h5plugin.device.jsparam;

import java.io.Serializable;

/**
 * 开启设备的数目
 */

public class DeviceOnStatusCountReportJsRequestParam implements Serializable {

    private String userId;
    /**
     * An int with a default of 0 when it is not set.
     */
    private int count;

    public int getCount() {
        return count;
    }

    public String getUserId() {
        return userId;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "DeviceOnStatusCountReportJsRequestParam{" +
                "userId='" + userId + '\'' +
                ", count=" + count +
                '}';
    }
}
