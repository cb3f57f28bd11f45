package com.zenlavex.homemate.bo.authority;

/**
 * A device (or device group) the member is or is not authorized to use.
 */
public class AuthorityDevice extends BaseAuthority {
    public String deviceId;
    public String groupId;
    public int authorityType;

    public int getAuthorityType() {
        return authorityType;
    }

    public String getObjId() {
        return objId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }
}
