package com.velravik.sdk.sharepermission;

public enum SharePermission {
    ALARM_PUSH, CLOUD_RECORD, DEV_SETTINGS, GARAGE_CONTROL, LIVE_CONTROL, LIVE_TALK, SD_CARD_RECORD;
    private Object value;
    public Object getValue() {
        return value;
    }
}
