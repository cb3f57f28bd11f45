package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.bo.group.GroupMember;
import com.zenlavex.homemate.bo.group.GroupMemberDeleteReturn;
import java.util.List;

public class SetGroupEvent extends BaseEvent {
    private List<GroupMember> groupMemberAddSuccessList;
    private List<GroupMember> groupMemberAddFailList;
    private List<GroupMemberDeleteReturn> groupMemberDeleteSuccessList;
    private List<GroupMemberDeleteReturn> groupMemberDeleteFailList;
    private DeviceGroup group;

    public SetGroupEvent() {
    }

    public SetGroupEvent(int cmd, long serial, int result) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
    }
    public List<GroupMember> getGroupMemberAddSuccessList() {
        return groupMemberAddSuccessList;
    }

    public List<GroupMember> getGroupMemberAddFailList() {
        return groupMemberAddFailList;
    }

    public List<GroupMemberDeleteReturn> getGroupMemberDeleteSuccessList() {
        return groupMemberDeleteSuccessList;
    }

    public List<GroupMemberDeleteReturn> getGroupMemberDeleteFailList() {
        return groupMemberDeleteFailList;
    }

    public DeviceGroup getGroup() {
        return group;
    }

    public void setGroup(DeviceGroup group) {
        this.group = group;
    }
}
