package com.velravik.sdk.platform.constant.cloud;

/**
 * Cloud-service state of a device channel (platform field "cloud_state").
 */
public enum CloudState {
    NOT_OPEN(0), NOT_SUPPERT(1), OPENED(2);

    private final int num;

    CloudState(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /** Unknown codes count as not opened. */
    public static CloudState getCloudState(int num) {
        for (CloudState state : values()) {
            if (state.num == num) {
                return state;
            }
        }
        return NOT_OPEN;
    }
}
