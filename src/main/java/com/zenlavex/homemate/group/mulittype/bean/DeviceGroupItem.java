/*
 * Holds one device group row for a multi-type list: the DeviceGroup plus the group name, room name
 * and device count shown for it, all changeable through setters. As a Scorer it hands itself to an
 * ItemVisitor, which computes its score.
 */
package com.zenlavex.homemate.group.mulittype.bean;

import com.zenlavex.homemate.bo.group.DeviceGroup;

import scoring.Scorer;
import visitor.ItemVisitor;

public class DeviceGroupItem implements Scorer{
    DeviceGroup deviceGroup;
    String groupName;
    String roomName;
    int deviceCount;

    public DeviceGroupItem(DeviceGroup deviceGroup, String groupName, String roomName, int deviceCount) {
        this.deviceGroup = deviceGroup;
        this.groupName = groupName;
        this.roomName = roomName;
        this.deviceCount = deviceCount;
    }

    @Override
    public int score(ItemVisitor visitor) {
        // Passing this with its static type DeviceGroupItem lets the visitor pick its overload for
        // this item type, so the scoring rules live in the visitor.
        return visitor.visit(this);
    }

    public int getDeviceCount() {
        return deviceCount;
    }

    public DeviceGroup getDeviceGroup() {
        return deviceGroup;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getRoomName() {
        return roomName;
    }

    public void setDeviceCount(int deviceCount) {
        this.deviceCount = deviceCount;
    }

    public void setDeviceGroup(DeviceGroup deviceGroup) {
        this.deviceGroup = deviceGroup;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }
}
