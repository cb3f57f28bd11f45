package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.group.DeviceGroup;

/**
 * Result of changing a group (cmd 311): the group and, through GroupEvent's maps, the members
 * added and deleted, with those that failed.
 */
public class SetGroupEvent extends GroupEvent {
    private DeviceGroup group;

    public SetGroupEvent(int cmd, long serial, int result) {
        super(cmd, serial, result);
    }

    public DeviceGroup getGroup() {
        return group;
    }

    public void setGroup(DeviceGroup group) {
        this.group = group;
    }
}
