/*
 * An energy record for a device, user and family with a type and working time, built on BaseBo's
 * uid, timestamps and delete flag. The full constructor marks the record active and the no-arg one
 * leaves it inactive. Because active is transient, it is not written during Java serialization and
 * reads false after deserialization.
 */
package com.zenlavex.homemate.bo.energy;

import com.zenlavex.homemate.bo.BaseBo;

public class BaseEnergy extends BaseBo {

    /**
     * A fixed serialVersionUID keeps earlier serialized forms readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = -94612607950051822L;

    /**
     * 使用transient声明的字段不会被序列化
     */
    private transient boolean active;

    public boolean isActive() {
        return active;
    }

    /**
     * Energy is kept as a string. It starts as "0" unless a constructor or setter replaces it.
     */
    private String energy = "0";

    private String deviceId;

    private String userId;

    private String familyId;

    private int type;

    private int workingTime;

    /**
     * WORKINGTIME and ENERGY hold field names as strings. The transient keyword has no effect on
     * static fields.
     */
    public static final transient String WORKINGTIME = "workingTime";

    public static final transient String ENERGY = "energy";


    public BaseEnergy() {
        active = false;
    }

    /**
     * updateTime and createTime are boxed Long values, so a null reaches the base setters
     * unchanged. Note the order of the parameters: energy comes before workingTime, and type comes
     * before delFlag.
     */
    public BaseEnergy(String uid, String deviceId, String userId, String familyId, String energy, int workingTime, int type, int delFlag, Long updateTime, Long createTime) {
        setUid(uid);
        this.deviceId = deviceId;
        this.userId = userId;
        this.familyId = familyId;
        this.active = true;
        this.energy = energy;
        this.workingTime = workingTime;
        this.type = type;
        setUpdateTime(updateTime);
        setDelFlag(delFlag);
        setCreateTime(createTime);
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getEnergy() {
        return energy;
    }

    public void setEnergy(String energy) {
        this.energy = energy;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    /**
     * Returns the same flag as isActive.
     */
    public boolean getIsActive() {
        return active;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public int getWorkingTime() {
        return workingTime;
    }

    public void setWorkingTime(int workingTime) {
        this.workingTime = workingTime;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
