package com.fenrofen.sdk.bean;

import java.util.List;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class ServiceOrderInfo {
    private List<ServiceDevice> deviceList;
    private long startTime;

    public List<ServiceDevice> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<ServiceDevice> deviceList) {
        this.deviceList = deviceList;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
