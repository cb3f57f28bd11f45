package com.zenlavex.homemate.model.thirdplatform.status;

import java.io.Serializable;

public class ThirdPlatformStatusRefreshParam implements Serializable {
    private String userId;
    private String familyId;
    private String deviceId;

    public ThirdPlatformStatusRefreshParam() {
    }

    public ThirdPlatformStatusRefreshParam(String userId, String familyId, String deviceId, String arg3) {
        this.userId = userId;
        this.familyId = familyId;
        this.deviceId = deviceId;
        // arg3 is not read by any caller
    }
    public String getUserId() {
        return userId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public String getDeviceId() {
        return deviceId;
    }
}
