package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.group.DeviceGroup;
import com.zenlavex.homemate.bo.group.GroupMember;
import java.util.List;
import java.util.Map;

public class AddGroupEvent extends BaseEvent {
    private List<GroupMember> groupMemberAddSuccessList;
    private List<GroupMember> groupMemberAddFailList;
    private DeviceGroup group;
    private Map<String,List<GroupMember>> addGroupMemberMap;

    public AddGroupEvent() {
    }

    public AddGroupEvent(int cmd, long serial, int result) {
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

    public DeviceGroup getGroup() {
        return group;
    }

    public void setGroup(DeviceGroup group) {
        this.group = group;
    }

    public void setAddGroupMemberMap(Map<String,List<GroupMember>> addGroupMemberMap) {
        this.addGroupMemberMap = addGroupMemberMap;
    }
}
