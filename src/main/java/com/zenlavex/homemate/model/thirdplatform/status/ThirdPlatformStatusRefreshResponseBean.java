/*
 * Reply of a third-platform status refresh: namespace, status, an error code kept as a string, and
 * the refreshed DeviceStatus of the device. All members are read through getters only.
 */
package com.zenlavex.homemate.model.thirdplatform.status;

import com.zenlavex.homemate.bo.DeviceStatus;

import java.io.Serializable;

public class ThirdPlatformStatusRefreshResponseBean implements Serializable {
    private String namespace;
    private int status;
    private String errorCode;
    private DeviceStatus device;

    public String getNamespace() {
        return namespace;
    }

    public int getStatus() {
        return status;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public DeviceStatus getDevice() {
        return device;
    }
}
