/*
 * One device from the Midea device list: an int device type and the device id.
 */
package com.zenlavex.homemate.model.thirdplatform.midea;

import java.io.Serializable;

public class MideaDeviceBean implements Serializable {
    private int deviceType;
    private String deviceId;

    public int getDeviceType() {
        return deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
