/*
 * Holds an id and a long updateTimeSec for a user and family as a bean; the accessors just read
 * and write the package-visible fields. toString shows both the superclass's getUpdateTime() and
 * updateTimeSec.
 */
package com.zenlavex.homemate.bo;

/**
 * 常用设备更新类
 */

public class CommonDeviceUpdate extends BaseBo {

    public static final transient String ID = "id";

    private static final long serialVersionUID = 5289954388892443124L;
    /**
     * These fields have package access, so classes in com.zenlavex.homemate.bo can read and write
     * them without the accessors.
     */
    String id;
    String userId;
    String familyId;
    /**
     * A long, so values beyond the int range fit; nothing in this class ties it to the
     * superclass's update time or checks its sign.
     */
    long updateTimeSec;

    public String getFamilyId() {
        return familyId;
    }

    public String getId() {
        return id;
    }

    public long getUpdateTimeSec() {
        return updateTimeSec;
    }

    public String getUserId() {
        return userId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUpdateTimeSec(long updateTimeSec) {
        this.updateTimeSec = updateTimeSec;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "CommonDeviceUpdate{" +
                "id='" + id + '\'' +
                ", userId='" + userId + '\'' +
                ", familyId='" + familyId + '\'' +
                ", updateTime=" + getUpdateTime() +
                ", updateTimeSec=" + updateTimeSec +
                '}';
    }
}
