/*
 * Holds one timing group's id, name, device and room ids, an int type, two int flags and two time
 * strings, as a mutable BaseBo bean. Most fields have a getter and a setter that pass values
 * straight through.
 */
package com.zenlavex.homemate.bo;

public class TimingGroup extends BaseBo {
    /**
     * Pause flag as an int, 0 until set; the setter accepts any int.
     */
    private int isPause;
    private String timingGroupId;
    private String name;
    private String deviceId;
    private int timingGroupType;
    private String roomId;
    /**
     * Int flag with no values defined here; it defaults to 0.
     */
    private int modifyFlag;
    private String updateTimeString;
    /**
     * Time values are held as strings, so this class does no date parsing or time-zone handling.
     */
    private String createTimeString;

    public int getIsPause() {
        return isPause;
    }

    public void setIsPause(int isPause) {
        this.isPause = isPause;
    }

    public String getTimingGroupId() {
        return timingGroupId;
    }

    public void setTimingGroupId(String timingGroupId) {
        this.timingGroupId = timingGroupId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getTimingGroupType() {
        return timingGroupType;
    }

    public void setTimingGroupType(int timingGroupType) {
        this.timingGroupType = timingGroupType;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public int getModifyFlag() {
        return modifyFlag;
    }

    public void setModifyFlag(int modifyFlag) {
        this.modifyFlag = modifyFlag;
    }

    public String getUpdateTimeString() {
        return updateTimeString;
    }

    public String getCreateTimeString() {
        return createTimeString;
    }
}
