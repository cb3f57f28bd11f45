/*
 * Holds one alert record for a device in a family: record id, time and sequence, video and picture
 * URLs, and two more int values, all reached through plain getters and setters.
 */
package com.zenlavex.homemate.bo;

public class IgnoreAlertRecord extends BaseBo {
    public static final transient String TIME = "time";
    public static final transient String VIDEO_URL = "videoUrl";
    public static final transient String PIC_URL = "picUrl";
    public static final transient String SEQUENCE = "sequence";
    /**
     * The value of ID is "recordId", the name of the recordId field, which differs from the
     * constant's own name.
     */
    public static final transient String ID = "recordId";
    /**
     * The fields have package access rather than private, so code in this package can read and
     * write them directly without going through the setters.
     */
    String deviceId;
    String familyId;
    String recordId;
    /**
     * An int like sequence, 0 until set, with no unit or range checked.
     */
    int time;
    String videoUrl;
    String picUrl;
    int sequence;
    int value2;
    int value4;

    /**
     * Static, so it returns the constant without needing an instance and ignores any record's own
     * recordId value.
     */
    public static String getID() {
        return ID;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getRecordId() {
        return recordId;
    }

    public int getSequence() {
        return sequence;
    }

    public int getTime() {
        return time;
    }

    public int getValue2() {
        return value2;
    }

    public int getValue4() {
        return value4;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setRecordId(String recordId) {
        this.recordId = recordId;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setValue2(int value2) {
        this.value2 = value2;
    }

    public void setValue4(int value4) {
        this.value4 = value4;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
