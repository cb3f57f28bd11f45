package com.velravik.sdk.platform.constant.cloud;

/**
 * Why a stretch of video was recorded: by the recording plan or by an alert (device value 1 or 2).
 */
public enum RecordType {
    PLAN_RECORD(1), ALERT_RECORD(2);

    private final int num;

    RecordType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /** The type for the device's value; anything but 2 counts as a plan recording. */
    public static RecordType getType(int value) {
        return value == ALERT_RECORD.num ? ALERT_RECORD : PLAN_RECORD;
    }
}
