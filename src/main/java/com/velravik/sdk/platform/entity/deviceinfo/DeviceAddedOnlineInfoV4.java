/*
 * Holds the answer to one device-id lookup as independent get/set pairs: whether the id exists,
 * its added state, the owner's name and the online state. No setter checks its value or compares
 * it with the others, so the fields can be filled in any order or left null.
 */
package com.velravik.sdk.platform.entity.deviceinfo;

import com.velravik.sdk.platform.constant.device.OnlineType;
import com.velravik.sdk.platform.constant.deviceinfo.AddedState;
import com.velravik.sdk.platform.constant.deviceinfo.ExistedState;

/**
 * Whether a device id exists, who has added it and whether it is online.
 */
public class DeviceAddedOnlineInfoV4 {
    private String deviceId;
    private ExistedState existedState;
    private AddedState addedState;
    private String ownerName;
    /**
     * Null until set, unlike Device, whose onlineType starts as OTHER.
     */
    private OnlineType onlineType;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public ExistedState getExistedState() {
        return existedState;
    }

    public void setExistedState(ExistedState existedState) {
        this.existedState = existedState;
    }

    public AddedState getAddedState() {
        return addedState;
    }

    public void setAddedState(AddedState addedState) {
        this.addedState = addedState;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public OnlineType getOnlineType() {
        return onlineType;
    }

    public void setOnlineType(OnlineType onlineType) {
        this.onlineType = onlineType;
    }
}
