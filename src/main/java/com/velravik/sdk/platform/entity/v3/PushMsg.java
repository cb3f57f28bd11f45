/*
 * Holds one pushed message as plain get/set pairs. isHasAttachment is the only derived value, and
 * it reads only attPath. deviceId and alarmDeviceId are stored separately, and nothing checks that
 * channel, the record times and recordPath agree with each other.
 */
package com.velravik.sdk.platform.entity.v3;

import com.velravik.sdk.platform.constant.v3.message.AlarmLevel;
import com.velravik.sdk.platform.constant.v3.message.PushMsgType;

/**
 * An alarm/event message pushed for a device. attPath points at the picture taken with it (if any),
 * recordPath and recordTimeLen at the cloud record that goes with it.
 */
public class PushMsg {
    private String pushId;
    private String deviceId;
    private String alarmDeviceId;
    private String attPath;
    /**
     * Stored as a raw int with no check against any set of values.
     */
    private int attType;
    private AlarmLevel alarmLevel;
    private int channel;
    /**
     * The times are longs that read 0 until set, and nothing tells that apart from a real 0; no
     * unit is enforced.
     */
    private long createTime;
    private long recordStartTime;
    private long recordTimeLen;
    private String recordPath;
    private String msgBody;
    private PushMsgType msgType;

    public String getPushId() { return pushId; }
    public void setPushId(String pushId) { this.pushId = pushId; }
    public String getDeviceId() { return deviceId; }
    public void setDeviceId(String deviceId) { this.deviceId = deviceId; }
    public String getAlarmDeviceId() { return alarmDeviceId; }
    public void setAlarmDeviceId(String alarmDeviceId) { this.alarmDeviceId = alarmDeviceId; }
    public String getAttPath() { return attPath; }
    public void setAttPath(String attPath) { this.attPath = attPath; }
    public int getAttType() { return attType; }
    public void setAttType(int attType) { this.attType = attType; }
    public AlarmLevel getAlarmLevel() { return alarmLevel; }
    public void setAlarmLevel(AlarmLevel alarmLevel) { this.alarmLevel = alarmLevel; }
    public int getChannel() { return channel; }
    public void setChannel(int channel) { this.channel = channel; }
    public long getCreateTime() { return createTime; }
    public void setCreateTime(long createTime) { this.createTime = createTime; }
    public long getRecordStartTime() { return recordStartTime; }
    public void setRecordStartTime(long recordStartTime) { this.recordStartTime = recordStartTime; }
    public long getRecordTimeLen() { return recordTimeLen; }
    public void setRecordTimeLen(long recordTimeLen) { this.recordTimeLen = recordTimeLen; }
    public String getRecordPath() { return recordPath; }
    public void setRecordPath(String recordPath) { this.recordPath = recordPath; }
    public String getMsgBody() { return msgBody; }
    public void setMsgBody(String msgBody) { this.msgBody = msgBody; }
    public PushMsgType getMsgType() { return msgType; }
    public void setMsgType(PushMsgType msgType) { this.msgType = msgType; }

    /** The message carries a picture. */
    public boolean isHasAttachment() {
        // Null and the empty string both count as no attachment, while any non-empty text, even
        // spaces, counts as one; attType is not consulted.
        return attPath != null && attPath.length() > 0;
    }
}
