/*
 * Mutable bean with a getter and a setter per field and no validation. Values pass through
 * unchanged, so whoever fills it decides the units and keeps the fields consistent.
 */
package com.velravik.sdk.platform.entity.cloud;

/**
 * What the player needs to fetch one cloud record: its id ("deviceId_startTime"), signed path,
 * size, start offset and time, channel and storage type.
 */
public class CloudRecordPlayInfo {
    /**
     * Defaults to 0, which cannot be told apart from an explicit channel 0.
     */
    private int channel;
    private String id;
    private long offset;
    private String path;
    /**
     * The setter stores the reference it is given, so later changes to that SignInfo object show
     * through here.
     */
    private SignInfo signInfo;
    /**
     * size is an int, so it cannot hold values past Integer.MAX_VALUE (2147483647), while offset,
     * startTime and timeLen are longs.
     */
    private int size;
    private long startTime;
    /**
     * A plain int rather than one of the cloud enums; the bean does not check its range.
     */
    private int type;
    /**
     * bucket and host stay null until set; nothing in this class joins them with path.
     */
    private String bucket;
    private String host;
    private long timeLen;

    public String getBucket() {
        return bucket;
    }

    public void setBucket(String bucket) {
        this.bucket = bucket;
    }

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public long getTimeLen() {
        return timeLen;
    }

    public void setTimeLen(long timeLen) {
        this.timeLen = timeLen;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public long getOffset() {
        return offset;
    }

    public void setOffset(long offset) {
        this.offset = offset;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public SignInfo getSignInfo() {
        return signInfo;
    }

    public void setSignInfo(SignInfo signInfo) {
        this.signInfo = signInfo;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
