/*
 * Wraps a Device for list display together with the names of its room and floor, on top of
 * BaseItem. equals looks only at the wrapped Device, so two items with equal devices are equal
 * even when their room or floor names differ. getFloorRoomName adds the floor in front of the room
 * only when the multi-floor flag is set and a floor name exists. getName reads the device's name
 * and gives an empty string when no device is set.
 */
package com.zenlavex.homemate.bo.item;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;

/**
 * 自定义设备对象
 */

public class DeviceItem extends BaseItem{
    private Device device;
    private String roomName;
    private String floorName;
    /**
     * False by default, so the floor is left out of getFloorRoomName until setMultiFloors(true) is
     * called.
     */
    private boolean isMultiFloors = false;

    @Override
    public boolean equals(Object o) {
        if(!(o instanceof DeviceItem)){
            return false;
        }
        DeviceItem item = (DeviceItem) o;
        // When both devices are set, Device.equals decides the result.
        if(device!=null&& item.getDevice()!=null){
            return device.equals(item.getDevice());
        }
        // Otherwise identity decides: two items without a device are equal, and a null device
        // never equals a set one.
        return device == item.getDevice();
    }

    public Device getDevice() {
        return device;
    }

    public String getFloorName() {
        return floorName;
    }

    public String getFloorRoomName() {
        // Example: floorName "1F", roomName "Kitchen" and the flag true give "1F Kitchen"; with
        // the flag false or an empty floorName the result is just "Kitchen", which may itself be
        // null.
        if (TextUtils.isEmpty(floorName) || !isMultiFloors()) {
            return roomName;
        } else {
            return floorName + " " + roomName;
        }
    }

    @Override
    public String getName() {
        // Starts as an empty string so callers such as toString get "" rather than null when no
        // device is set.
        String deviceName = "";
        if (device != null) {
            deviceName = device.getDeviceName();
        }
        return deviceName;
    }

    public String getRoomName() {
        return roomName;
    }

    public boolean isMultiFloors() {
        return isMultiFloors;
    }

    public void setDevice(Device device) {
        this.device = device;
    }

    public void setFloorName(String floorName) {
        this.floorName = floorName;
    }

    public void setMultiFloors(boolean isMultiFloors) {
        this.isMultiFloors = isMultiFloors;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    @Override
    public String toString() {
        return "DeviceItem{" +
                "roomName='" + roomName + '\'' +
                ", floorName='" + floorName + '\'' +
                ", name='" + getName() + '\'' +
                ", itemType=" + getItemType() +
                ", isMultiFloors=" + isMultiFloors() +
                ", device=" + device +
                '}';
    }
}
