/*
 * Holds one push setting record as plain mutable fields in a BaseBo subclass: every setter stores
 * its argument unchanged and every getter returns the stored value, with no validation, conversion
 * or rule linking one field to another. Ids and time values are kept as strings, while flags and
 * counters are ints.
 */
package com.zenlavex.homemate.bo;

public class MessagePush extends BaseBo {
    /**
     * Flag kept as an int rather than a boolean; it is 0 until set, and the setter accepts any
     * int.
     */
    private int isPush;
    private String taskId;
    private int type;
    private String pushId;
    private String userId;
    private String familyId;
    private int authorizedId;
    /**
     * Both time bounds are stored as raw strings; nothing here parses them or checks that start
     * comes before end.
     */
    private String startTime;
    private String endTime;
    private int week;
    private int day;

    public int getIsPush() {
        return isPush;
    }

    public void setIsPush(int isPush) {
        this.isPush = isPush;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getFamilyId() {
        return familyId;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public int getAuthorizedId() {
        return authorizedId;
    }

    public void setAuthorizedId(int authorizedId) {
        this.authorizedId = authorizedId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public int getWeek() {
        return week;
    }

    public void setWeek(int week) {
        this.week = week;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }
}
