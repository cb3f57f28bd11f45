package com.velravik.sdk.platform.entity.cloud;

public class CloudRecordPlayInfo {
    private int channel;
    private String id;
    private Object offset;
    private Object path;
    private Object signInfo;
    private Object size;
    private Object startTime;
    private Object type;
    public int getChannel() {
        return channel;
    }
    public String getId() {
        return id;
    }
    public Object getOffset() {
        return offset;
    }
    public Object getPath() {
        return path;
    }
    public Object getSignInfo() {
        return signInfo;
    }
    public Object getSize() {
        return size;
    }
    public Object getStartTime() {
        return startTime;
    }
    public Object getType() {
        return type;
    }
}
