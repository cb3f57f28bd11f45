package com.zenlavex.homemate.model.thirdplatform.midea;

import java.io.Serializable;

public class MideaDeviceBean implements Serializable {
    private boolean deviceType;
    private String deviceId;

    public boolean getDeviceType() {
        return deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
