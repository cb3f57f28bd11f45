package com.fenrofen.sdk.bean;

import java.util.List;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class ServiceOrderInfo {
    private List<Object> deviceList;
    private String startTime;

    public List<Object> getDeviceList() {
        return deviceList;
    }

    public void setDeviceList(List<Object> deviceList) {
        this.deviceList = deviceList;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
