package com.zenlavex.homemate.model.thirdplatform.account;

import java.io.Serializable;

/**
 * A device named by id in a third-platform authorization reply.
 */
public class DeviceIdBean implements Serializable {
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }
}
