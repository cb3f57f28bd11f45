package com.zenlavex.homemate.model.thirdplatform.status;

import java.io.Serializable;

public class ThirdPlatformStatusRefreshResponseBean implements Serializable {
    private String namespace;
    private int status;
    private String errorCode;
    private String device;

    public String getNamespace() {
        return namespace;
    }

    public int getStatus() {
        return status;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getDevice() {
        return device;
    }
}
