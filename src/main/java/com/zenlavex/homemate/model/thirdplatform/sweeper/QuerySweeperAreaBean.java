package com.zenlavex.homemate.model.thirdplatform.sweeper;

import java.util.List;

import java.io.Serializable;

public class QuerySweeperAreaBean implements Serializable {
    private String namespace;
    private int status;
    private List areaList;
    private List subareaList;

    public String getNamespace() {
        return namespace;
    }

    public int getStatus() {
        return status;
    }

    public List getAreaList() {
        return areaList;
    }

    public List getSubareaList() {
        return subareaList;
    }
}
