/*
 * Places a device by family id, room id and room name in a mutable Serializable bean. Its toString
 * is what JsDevice's toString prints for the position.
 */
package com.zenlavex.homemate.h5plugin.device.bean;

import java.io.Serializable;

public class JsPosition implements Serializable {

    private String familyId;

    private String roomId;

    private String roomName;

    public String getFamilyId() {
        return familyId;
    }

    public String getRoomId() {
        return roomId;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    @Override
    public String toString() {
        // Wraps each field in quotes, so a null field appears as 'null' and looks the same as the
        // text null.
        return "JsPosition{" +
                "familyId='" + familyId + '\'' +
                ", roomId='" + roomId + '\'' +
                ", roomName='" + roomName + '\'' +
                '}';
    }
}
