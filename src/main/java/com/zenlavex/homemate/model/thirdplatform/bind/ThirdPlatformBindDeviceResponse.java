package com.zenlavex.homemate.model.thirdplatform.bind;

import java.io.Serializable;

public class ThirdPlatformBindDeviceResponse implements Serializable {
    private boolean namespace;
    private Device device;
    private int status;

    public boolean getNamespace() {
        return namespace;
    }

    public Device getDevice() {
        return device;
    }

    public int getStatus() {
        return status;
    }
}
