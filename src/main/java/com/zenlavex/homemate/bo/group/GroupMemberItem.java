/*
 * A list item that pairs a device in a group with its group link and the names of its room and
 * floor. getName reads the device's name, and getFloorRoomName prefixes the floor only in
 * multi-floor mode.
 */
package com.zenlavex.homemate.bo.group;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.item.BaseItem;

public class GroupMemberItem extends BaseItem {
    /**
     * 房间名称
     */
    private String roomName;
    /**
     * 楼层名称
     */
    private String floorName;
    /**
     * 设备
     */
    private Device device;
    /**
     * 群组设备关联
     */
    private GroupMember groupMember;

    /**
     * 是否为多层模式
     */
    private boolean isMultiFloors = false;

    public Device getDevice() {
        return device;
    }

    public String getFloorName() {
        return floorName;
    }

    /**
     * 楼层名 + 房间名
     *
     * @return String 楼层名 + 房间名
     */
    public String getFloorRoomName() {
        // The floor is prefixed only when multi-floor mode is on and the floor name is non-empty.
        // For example, floor "F2" and room "Kitchen" give "F2 Kitchen" in multi-floor mode and
        // "Kitchen" otherwise.
        if (!TextUtils.isEmpty(floorName) && isMultiFloors()) {
            return floorName + " " + roomName;
        } else {
            return roomName;
        }
    }

    public GroupMember getGroupMember() {
        return groupMember;
    }

    @Override
    public String getName() {
        // Returns an empty string, not null, when no device is set.
        if (device != null) {
            return device.getDeviceName();
        }
        return "";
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

    public void setGroupMember(GroupMember groupMember) {
        this.groupMember = groupMember;
    }

    public void setMultiFloors(boolean multiFloors) {
        isMultiFloors = multiFloors;
    }

    public void setRoomName(String roomName) {
        this.roomName = roomName;
    }

    @Override
    public String toString() {
        return "GroupMemberItem{" +
                "roomName='" + roomName + '\'' +
                ", floorName='" + floorName + '\'' +
                ", device=" + device +
                ", groupMember=" + groupMember +
                ", isMultiFloors=" + isMultiFloors +
                '}';
    }
}
