package com.velravik.sdk.platform.entity.v3;

import com.velravik.sdk.platform.constant.v3.message.PushMsgType;

public class PushMsg {
    private CharSequence attPath;
    private long createTime;
    private String deviceId;
    private Object pushId;
    private CharSequence recordPath;
    private Object recordTimeLen;
    private boolean hasAttachment;
    private PushMsgType msgType;
    public CharSequence getAttPath() {
        return attPath;
    }
    public long getCreateTime() {
        return createTime;
    }
    public String getDeviceId() {
        return deviceId;
    }
    public Object getPushId() {
        return pushId;
    }
    public CharSequence getRecordPath() {
        return recordPath;
    }
    public Object getRecordTimeLen() {
        return recordTimeLen;
    }
    public boolean isHasAttachment() {
        return hasAttachment;
    }
    public void setMsgType(PushMsgType pushMsgType) {
        this.msgType = pushMsgType;
    }
}
