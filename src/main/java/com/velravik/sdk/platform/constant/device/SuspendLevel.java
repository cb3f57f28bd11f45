/*
 * Maps suspend codes 0 (cancel) and 1 (suspend) to constants and back.
 */
package com.velravik.sdk.platform.constant.device;

public enum SuspendLevel {
    /** 取消暂停*/
    CANCEL_SUSPEND(0),
    /** 暂停*/
    SUSPEND(1),
    ;
    private int level;

    SuspendLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Codes other than 0 and 1 fall back to CANCEL_SUSPEND, so getSuspendLevel(2) returns the same
     * constant as getSuspendLevel(0).
     */
    public SuspendLevel getSuspendLevel(int level) {
        if (CANCEL_SUSPEND.level == level) {
            return CANCEL_SUSPEND;
        } else if (SUSPEND.level == level) {
            return SUSPEND;
        } else {
            return CANCEL_SUSPEND;
        }
    }
}
