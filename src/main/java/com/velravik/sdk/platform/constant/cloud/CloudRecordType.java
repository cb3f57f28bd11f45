package com.velravik.sdk.platform.constant.cloud;

/**
 * Why a cloud record was made (platform field "record_type"): PLAN is scheduled recording; the
 * platform's other codes (alarms) have no constant here.
 */
public enum CloudRecordType {
    PLAN(1);

    private final int num;

    CloudRecordType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /** The type for the platform's code, or null for a code that is not PLAN. */
    public static CloudRecordType getType(int num) {
        return num == PLAN.num ? PLAN : null;
    }
}
