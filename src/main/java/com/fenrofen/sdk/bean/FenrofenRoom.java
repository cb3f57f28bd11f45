package com.fenrofen.sdk.bean;

import java.util.List;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class FenrofenRoom {
    private String roomName;
    private List<Object> devicePartInfoList;

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public List<Object> getDevicePartInfoList() {
        return devicePartInfoList;
    }

    public void setDevicePartInfoList(List<Object> devicePartInfoList) {
        this.devicePartInfoList = devicePartInfoList;
    }
}
