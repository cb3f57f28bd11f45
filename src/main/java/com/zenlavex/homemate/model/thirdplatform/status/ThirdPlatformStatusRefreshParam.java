package com.zenlavex.homemate.model.thirdplatform.status;

import java.io.Serializable;

/**
 * What a third-platform status refresh asks about: the request namespace, the user, the family and
 * the device.
 */
public class ThirdPlatformStatusRefreshParam implements Serializable {
    private String namespace;
    private String userId;
    private String familyId;
    private String deviceId;

    public ThirdPlatformStatusRefreshParam(String namespace, String userId, String familyId, String deviceId) {
        this.namespace = namespace;
        this.userId = userId;
        this.familyId = familyId;
        this.deviceId = deviceId;
    }

    public String getNamespace() {
        return namespace;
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
