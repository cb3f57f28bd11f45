package com.velravik.sdk.platform.constant.device;

/**
 * Whether a device of the user is shared with others.
 */
public enum ShareType {
    NOT_SHARED(0),
    SHARED(1);

    private int num;

    ShareType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /**
     * Looks a platform code up; an unknown code falls back to NOT_SHARED.
     */
    public static ShareType getShareType(int num) {
        for (ShareType t : values()) {
            if (t.num == num) {
                return t;
            }
        }
        return NOT_SHARED;
    }
}
