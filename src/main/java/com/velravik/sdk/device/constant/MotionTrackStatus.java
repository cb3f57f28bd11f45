/*
 * Maps the integer motion-track flag to and from the enum, with 0 for CLOSE and 1 for OPEN.
 */
package com.velravik.sdk.device.constant;

/**
 * Describe 机芯动体检测状态
 *
 */

public enum MotionTrackStatus {
    CLOSE(0),
    OPEN(1);

    private int status;

    MotionTrackStatus(int status) {
        this.status = status;
    }

    public static MotionTrackStatus getMotionTrackStatus(int status) {
        if (status == CLOSE.status) {
            return CLOSE;
        } else if(status == OPEN.status){
            return OPEN;
        } else {
            return CLOSE;
        }
    }

    public int getValue() {
        return status;
    }
}
