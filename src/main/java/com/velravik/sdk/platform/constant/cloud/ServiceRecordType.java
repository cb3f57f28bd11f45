package com.velravik.sdk.platform.constant.cloud;

/**
 * Kind of a cloud service plan (platform field "service_state"): alarm-clip recording or continuous
 * (assurance) recording.
 */
public enum ServiceRecordType {
    ALERT_RECORD(1),
    ASSURANCE_SERVICE(2);

    private final int num;

    ServiceRecordType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /** Unknown codes count as alarm-clip recording. */
    public static ServiceRecordType getType(int num) {
        for (ServiceRecordType t : values()) {
            if (t.num == num) {
                return t;
            }
        }
        return ALERT_RECORD;
    }
}
