/*
 * Reply of a sweeper refresh: namespace, status and a list of DeviceStatus entries, read through
 * getters only.
 */
package com.zenlavex.homemate.model.thirdplatform.sweeper;

import com.zenlavex.homemate.bo.DeviceStatus;

import java.util.List;

import java.io.Serializable;

public class QuerySweeperRefreshBean implements Serializable {
    private String namespace;
    private int status;
    private List<DeviceStatus> devices;

    public String getNamespace() {
        return namespace;
    }

    public int getStatus() {
        return status;
    }

    public List<DeviceStatus> getDevices() {
        return devices;
    }
}
