/*
 * Reply of the Midea device list query: namespace, status and the MideaDeviceBean entries, read
 * through getters only.
 */
package com.zenlavex.homemate.model.thirdplatform.midea;

import java.util.List;

import java.io.Serializable;

public class QueryMideaDeviceListResponseBean implements Serializable {
    private String namespace;
    private int status;
    private List<MideaDeviceBean> devices;

    public String getNamespace() {
        return namespace;
    }

    public int getStatus() {
        return status;
    }

    public List<MideaDeviceBean> getDevices() {
        return devices;
    }
}
