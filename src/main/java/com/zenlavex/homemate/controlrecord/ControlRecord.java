/*
 * A mutable bean with getters and setters and no checks, so every field holds whatever the caller
 * set. String fields stay null and numeric fields stay 0 until they are set.
 */
package com.zenlavex.homemate.controlrecord;

/**
 * 上报的一条控制记录：用户、家庭、App 版本、来源、记录类型（6 控制，15 设备命令）、时间戳和
 * data（JSON 文本）。上报体是这些记录的 JSON 数组。
 */
public class ControlRecord {

    private String userId;
    private String familyId;
    private String ver;
    /**
     * Source, type and appId are primitive ints, so a record whose setter was never called carries
     * 0 rather than leaving the field out.
     */
    private int source;
    private int type;
    private int appId;
    private long timestamp;
    /**
     * Already JSON text; a JSON serializer writes it as a quoted string inside the record, not as
     * a nested object.
     */
    private String data;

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

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
