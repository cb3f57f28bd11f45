/*
 * Records a user's control data for one device as a bean: a control location string, a family id,
 * an int score, an int sum and a long updateTimeSec, each stored unchanged by a plain setter. The
 * constants give the string names of the id, sum, controlLocation and score fields. toString
 * prints the superclass's getUpdateTime() next to updateTimeSec, so both time values show up
 * together in logs.
 */
package com.zenlavex.homemate.bo;

/**
 * 常用设备控制类
 */

public class CommonDeviceControl extends BaseBo {

    public static final transient String ID = "id";
    public static final transient String COMMON_DEVICE_CONTROL_SUM = "sum";
    public static final transient String COMMON_DEVICE_CONTROL_LOCATION = "controlLocation";
    public static final transient String COMMON_DEVICE_CONTROL_SCORE = "score";

    private static final long serialVersionUID = -1477645578836467295L;
    private String id;
    private String userId;
    private String deviceId;
    private String controlLocation;
    /**
     * Spelled familyID with a capital D, unlike familyId in CommonDevice, and its getter and
     * setter use the same spelling.
     */
    private String familyID;
    private int score;
    private int sum;
    /**
     * Kept apart from the superclass's update time; nothing in this class keeps the two in step.
     */
    private long updateTimeSec;

    public String getControlLocation() {
        return controlLocation;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getFamilyID() {
        return familyID;
    }

    public String getId() {
        return id;
    }

    public int getScore() {
        return score;
    }

    public int getSum() {
        return sum;
    }

    public long getUpdateTimeSec() {
        return updateTimeSec;
    }

    public String getUserId() {
        return userId;
    }

    public void setControlLocation(String controlLocation) {
        this.controlLocation = controlLocation;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFamilyID(String familyID) {
        this.familyID = familyID;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public void setUpdateTimeSec(long updateTimeSec) {
        this.updateTimeSec = updateTimeSec;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public String toString() {
        return "CommonDeviceControl{" +
                "id='" + id + '\'' +
                ", userId='" + userId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", controlLocation='" + controlLocation + '\'' +
                ", familyID='" + familyID + '\'' +
                ", score=" + score +
                ", updateTime=" + getUpdateTime() +
                ", updateTimeSec=" + updateTimeSec +
                '}';
    }
}
