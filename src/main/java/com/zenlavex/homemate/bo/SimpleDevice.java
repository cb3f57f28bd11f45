/*
 * Carries only the device, room and floor names needed to show a device in a list, on top of
 * whatever BaseBo already holds.
 */
package com.zenlavex.homemate.bo;

/**
 * 简单设备，仅含显示设备列表时用到的名称
 */
public class SimpleDevice extends BaseBo{
    private String deviceName;//设备名
    private String roomName;//房间名
    private String floorName;//楼层名

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    public String getFloorName() {
        return floorName;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }
}
