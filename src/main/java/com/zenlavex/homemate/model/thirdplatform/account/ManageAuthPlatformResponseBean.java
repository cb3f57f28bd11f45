/*
 * Reply of an authorization management request: namespace, status, error code, the Authorization
 * with its user and prefix ids, and the list of DeviceIdBean devices. Every member is exposed
 * through a getter only.
 */
package com.zenlavex.homemate.model.thirdplatform.account;

import java.util.List;
import java.io.Serializable;

public class ManageAuthPlatformResponseBean implements Serializable {
    private String errorCode;
    private String namespace;
    private List<DeviceIdBean> devices;
    private Authorization authorization;
    private int status;

    public String getErrorCode() {
        return errorCode;
    }

    public String getNamespace() {
        return namespace;
    }

    public List<DeviceIdBean> getDevices() {
        return devices;
    }

    public Authorization getAuthorization() {
        return authorization;
    }

    public int getStatus() {
        return status;
    }
}
