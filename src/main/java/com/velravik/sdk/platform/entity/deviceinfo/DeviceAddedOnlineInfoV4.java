package com.velravik.sdk.platform.entity.deviceinfo;

public class DeviceAddedOnlineInfoV4 {
    private Object addedState;
    private String deviceId;
    private boolean onlineType;
    private Object ownerName;
    public Object getAddedState() {
        return addedState;
    }
    public String getDeviceId() {
        return deviceId;
    }
    public boolean getOnlineType() {
        return onlineType;
    }
    public Object getOwnerName() {
        return ownerName;
    }
}
