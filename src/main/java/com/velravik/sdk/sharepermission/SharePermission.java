package com.velravik.sdk.sharepermission;

/**
 * What the owner of a device lets a user he shared it with do (platform field "permission_value").
 */
public enum SharePermission {
    LIVE_CONTROL(1),
    LIVE_TALK(2),
    CLOUD_RECORD(3),
    SD_CARD_RECORD(4),
    ALARM_PUSH(5),
    DEV_SETTINGS(6),
    GARAGE_CONTROL(7);

    private final int value;

    SharePermission(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
