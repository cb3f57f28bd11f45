/*
 * Reply of binding a third-platform device: namespace, status and the bound Device, with getters
 * only.
 */
package com.zenlavex.homemate.model.thirdplatform.bind;

import com.zenlavex.homemate.bo.Device;
import java.io.Serializable;

public class ThirdPlatformBindDeviceResponse implements Serializable {
    private String namespace;
    private Device device;
    private int status;

    public String getNamespace() {
        return namespace;
    }

    public Device getDevice() {
        return device;
    }

    public int getStatus() {
        return status;
    }
}
