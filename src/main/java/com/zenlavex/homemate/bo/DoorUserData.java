/*
 * Holds one lock user's record on top of BaseBo: a name, an int type, a list of int types, an
 * authorizedId, a doorUserId and the device id. Accessors pass values through unchanged.
 */
package com.zenlavex.homemate.bo;

import java.util.List;

public class DoorUserData extends BaseBo {
    private String name;
    private int type;
    private int authorizedId;
    private List<Integer> types;
    private String doorUserId;
    private String deviceId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAuthorizedId() {
        return authorizedId;
    }

    public void setAuthorizedId(int authorizedId) {
        this.authorizedId = authorizedId;
    }

    /**
     * Returns the stored list itself, so changes through it alter this record, and it may be null.
     */
    public List<Integer> getTypes() {
        return types;
    }

    /**
     * Keeps the caller's list reference, not a copy.
     */
    public void setTypes(List<Integer> types) {
        this.types = types;
    }

    public String getDoorUserId() {
        return doorUserId;
    }

    public void setDoorUserId(String doorUserId) {
        this.doorUserId = doorUserId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
