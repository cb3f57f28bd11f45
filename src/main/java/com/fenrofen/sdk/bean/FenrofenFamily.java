package com.fenrofen.sdk.bean;

import java.util.List;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class FenrofenFamily {
    private List<Object> familyDeviceList;
    private List<Object> roomList;
    private String familyId;
    private boolean owner;

    public List<Object> getFamilyDeviceList() {
        return familyDeviceList;
    }

    public void setFamilyDeviceList(List<Object> familyDeviceList) {
        this.familyDeviceList = familyDeviceList;
    }

    public List<Object> getRoomList() {
        return roomList;
    }

    public void setRoomList(List<Object> roomList) {
        this.roomList = roomList;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public boolean isOwner() {
        return owner;
    }

    public void setOwner(boolean owner) {
        this.owner = owner;
    }
}
