package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.group.DeviceGroup;

/**
 * Result of adding a group (cmd 310): the group and, through GroupEvent's maps, the members added
 * and those that failed.
 */
public class AddGroupEvent extends GroupEvent {
    private DeviceGroup group;

    public AddGroupEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }

    public DeviceGroup getGroup() {
        return group;
    }

    public void setGroup(DeviceGroup group) {
        this.group = group;
    }
}
