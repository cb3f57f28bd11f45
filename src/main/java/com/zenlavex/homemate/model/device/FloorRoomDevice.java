/*
 * Holds the floor name, room name, device id and device name of one device, filled from a JSON
 * object and exposed through plain getters and setters.
 */
package com.zenlavex.homemate.model.device;

import org.json.JSONException;
import org.json.JSONObject;

class FloorRoomDevice {
    /**
     * 所在楼层名称
     */
    private String floorName;
    /**
     * 所在房间名称
     */
    private String roomName;
    /**
     * 设备id
     */
    private String deviceId;
    /**
     * 设备名称
     */
    private String deviceName;

    public FloorRoomDevice(JSONObject json) {
        // Keys are read in this order and getString throws on a missing key, so a missing roomName
        // leaves floorName set and roomName, deviceId and deviceName null; the exception is only
        // printed, never rethrown.
        try {
            this.floorName = json.getString("floorName");
            this.roomName = json.getString("roomName");
            this.deviceId = json.getString("deviceId");
            this.deviceName = json.getString("deviceName");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }
}
