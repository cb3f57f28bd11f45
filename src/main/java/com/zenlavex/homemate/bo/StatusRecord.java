/*
 * Status message record holding ids, text, read and push flags, device-type and type codes, four
 * integer values, a time, two long sequence numbers, and picture and video references. Most
 * members only store and return values. getDoorUser instead queries DoorUserDao on every call for
 * the latest record matching this status, and caches it in the transient doorUser field. toString
 * reads that field directly, so it shows null until getDoorUser has run.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.dao.DoorUserDao;

/**
 * 状态记录实体类
 */
public class StatusRecord extends BaseBo {

    /**
     * Key names for the fields; STATUS_RECORD_LIST names a list and has no matching field here.
     */
    public static final transient String STATUS_RECORD_LIST = "statusRecordList";// 状态记录列表
    public static final transient String MESSAGE_ID = "messageId";// 状态信息id
    public static final transient String TEXT = "text";// 状态信息
    public static final transient String TIME = "time";// 状态发生时间
    public static final transient String PIC_URL = "picUrl";// 图片
    public static final transient String VIDEO_URL = "videoUrl";// 视频
    public static final transient String SEQUENCE = "sequence";// 状态记录发生顺序号
    public static final transient String CLASSIFIED_SEQUENCE = "classifiedSequence";// 状态记录分类的发生顺序号
    public static final transient String READTYPE = "readType";// 已读未读
    public static final transient String ISPUSH = "isPush";// 是否推送
    public static final transient String TYPE = "type";// 类型
    public static final transient String DEVICETYPE = "deviceType";// 设备类型


    /**
     * messageId, userId, familyId, deviceName and floorRoomName are public and can be set without
     * setters; deviceName and floorRoomName have no accessors and are not in toString.
     */
    public String messageId;
    public String userId;
    public String familyId;
    private String deviceId;
    public String deviceName;
    public String floorRoomName;
    private String text;
    private int readType;
    /**
     * Stored as int, while classifiedSequence and sequence are long.
     */
    private int time;
    private int deviceType;
    private int type;
    /**
     * Separate from sequence; both are plain long values set from outside, and this class keeps no
     * ordering between them.
     */
    private long classifiedSequence;
    private int value1;
    private int value2;
    private int value3;
    private int value4;
    private long sequence;
    /**
     * isPush and readType are int flags; any value passes through unchanged.
     */
    private int isPush;
    private String picUrl;
    private String videoUrl;
    /**
     * Kept apart from picUrl; toString prints picUrl but not picPath.
     */
    private String picPath;
    /**
     * 门锁的开锁记录
     */
    private transient DoorUserData doorUser;
    /**
     * Because doorUser is transient, a serialized copy loses it until getDoorUser is called again.
     */
    private static final long serialVersionUID = 3767186046873301115L;

    public StatusRecord() {
    }

    public long getClassifiedSequence() {
        return classifiedSequence;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getDeviceType() {
        return deviceType;
    }

    /**
     * Not a plain getter: each call runs findLatestByStatus with this record, overwrites the
     * cached doorUser with the result and returns it, so calling it in a loop repeats the lookup.
     * DoorUserDao decides which fields of this record the lookup matches on.
     */
    public DoorUserData getDoorUser() {
        // 从开锁记录表里面查询匹配的数据
        doorUser = DoorUserDao.getInstance().findLatestByStatus(this);
        return doorUser;
    }

    public String getFamilyId() {
        return familyId;
    }

    public int getIsPush() {
        return isPush;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getPicPath() {
        return picPath;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public int getReadType() {
        return readType;
    }

    public long getSequence() {
        return sequence;
    }

    public String getText() {
        return text;
    }

    public int getTime() {
        return time;
    }

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public int getValue1() {
        return value1;
    }

    public int getValue2() {
        return value2;
    }

    public int getValue3() {
        return value3;
    }

    public int getValue4() {
        return value4;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setClassifiedSequence(long classifiedSequence) {
        this.classifiedSequence = classifiedSequence;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public void setFamilyId(String familyId) {
        this.familyId = familyId;
    }

    public void setIsPush(int isPush) {
        this.isPush = isPush;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public void setReadType(int readType) {
        this.readType = readType;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setValue1(int value1) {
        this.value1 = value1;
    }

    public void setValue2(int value2) {
        this.value2 = value2;
    }

    public void setValue3(int value3) {
        this.value3 = value3;
    }

    public void setValue4(int value4) {
        this.value4 = value4;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public String toString() {
        // Reads doorUser without calling getDoorUser, so printing never triggers a lookup;
        // deviceName, floorRoomName and picPath are omitted.
        return "StatusRecord{" +
                "messageId='" + messageId + '\'' +
                ", userId='" + userId + '\'' +
                ", familyId='" + familyId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", text='" + text + '\'' +
                ", readType=" + readType +
                ", time=" + time +
                ", deviceType=" + deviceType +
                ", type=" + type +
                ", classifiedSequence=" + classifiedSequence +
                ", value1=" + value1 +
                ", value2=" + value2 +
                ", value3=" + value3 +
                ", value4=" + value4 +
                ", sequence=" + sequence +
                ", isPush=" + isPush +
                ", picUrl=" + picUrl +
                ", videoUrl=" + videoUrl +
                ", doorUser=" + doorUser +
                "} " + super.toString();
    }
}
