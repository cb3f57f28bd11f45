/*
 * Describes one family as sent by the server: its id, an owner flag, the devices in it as
 * CameraInfo entries and its rooms as FenrofenRoom entries, with plain accessors and no checks.
 */
package com.fenrofen.sdk.bean;

import java.util.List;

/**
 * Data of the cloud SDK, filled by Gson from the server JSON (field names are the JSON keys).
 */
public class FenrofenFamily {
    private List<CameraInfo> familyDeviceList;
    private List<FenrofenRoom> roomList;
    private String familyId;
    /**
     * A missing owner key decodes to false, so an absent key reads the same as a family that is
     * not owned.
     */
    private boolean owner;

    public List<CameraInfo> getFamilyDeviceList() {
        return familyDeviceList;
    }

    public void setFamilyDeviceList(List<CameraInfo> familyDeviceList) {
        this.familyDeviceList = familyDeviceList;
    }

    public List<FenrofenRoom> getRoomList() {
        return roomList;
    }

    public void setRoomList(List<FenrofenRoom> roomList) {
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
