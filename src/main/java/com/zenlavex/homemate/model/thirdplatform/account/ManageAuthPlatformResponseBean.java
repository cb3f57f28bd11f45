package com.zenlavex.homemate.model.thirdplatform.account;

import java.io.Serializable;

public class ManageAuthPlatformResponseBean implements Serializable {
    private String errorCode;
    private boolean namespace;
    private String devices;
    private String authorization;
    private int status;

    public String getErrorCode() {
        return errorCode;
    }

    public boolean getNamespace() {
        return namespace;
    }

    public String getDevices() {
        return devices;
    }

    public String getAuthorization() {
        return authorization;
    }

    public int getStatus() {
        return status;
    }
}
