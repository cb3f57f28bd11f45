/*
 * Holds a timing group id, a name and a device id with two int settings in a mutable BaseBo bean;
 * the accessors pass values through unchanged.
 */
package com.zenlavex.homemate.bo;

public class SpecialTimingGroup extends BaseBo {
    private String timingGroupId;
    private String name;
    private String deviceId;
    /**
     * Pause flag kept as an int, 0 until set; the setter accepts any value, not just 0 and 1.
     */
    private int isPause;
    private int type;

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

    public int getIsPause() {
        return isPause;
    }

    public void setIsPause(int isPause) {
        this.isPause = isPause;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
