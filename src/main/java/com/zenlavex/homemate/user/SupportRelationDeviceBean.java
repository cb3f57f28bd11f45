/*
 * Serializable holder for one device type's display name, explanatory text and icon resource id.
 * It is read and written only through plain getters and setters, with no checks on the values.
 */
package com.zenlavex.homemate.user;

import java.io.Serializable;

public class SupportRelationDeviceBean implements Serializable {
    private String deviceTypeName;
    private String deviceTypeExplain;
    /**
     * Android drawable resource id; the default of 0 means no icon has been set.
     */
    private int deviceTypeIconResId;

    public String getDeviceTypeExplain() {
        return this.deviceTypeExplain;
    }

    public int getDeviceTypeIconResId() {
        return this.deviceTypeIconResId;
    }

    public String getDeviceTypeName() {
        return this.deviceTypeName;
    }

    public void setDeviceTypeExplain(String deviceTypeExplain) {
        this.deviceTypeExplain = deviceTypeExplain;
    }

    public void setDeviceTypeIconResId(int deviceTypeIconResId) {
        this.deviceTypeIconResId = deviceTypeIconResId;
    }

    public void setDeviceTypeName(String deviceTypeName) {
        this.deviceTypeName = deviceTypeName;
    }
}
