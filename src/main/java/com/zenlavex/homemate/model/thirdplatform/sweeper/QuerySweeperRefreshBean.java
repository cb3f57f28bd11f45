package com.zenlavex.homemate.model.thirdplatform.sweeper;

import java.util.List;

import java.io.Serializable;

public class QuerySweeperRefreshBean implements Serializable {
    private String namespace;
    private int status;
    private List devices;

    public String getNamespace() {
        return namespace;
    }

    public int getStatus() {
        return status;
    }

    public List getDevices() {
        return devices;
    }
}
