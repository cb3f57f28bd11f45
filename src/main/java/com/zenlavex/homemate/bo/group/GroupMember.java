/*
 * Links one device to one device group by their ids, with its own member id and an int status, as
 * a BaseBo bean whose setters store values unchecked.
 */
package com.zenlavex.homemate.bo.group;

import com.zenlavex.homemate.bo.BaseBo;
public class GroupMember extends BaseBo {
    private String groupMemberId;
    private String deviceId;
    /**
     * status is a bare int that reads as 0 until set; its values are not defined in this class.
     */
    private int status;
    private String groupId;

    public String getGroupMemberId() {
        return groupMemberId;
    }

    public void setGroupMemberId(String groupMemberId) {
        this.groupMemberId = groupMemberId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
