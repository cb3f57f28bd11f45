package com.velravik.sdk.platform.constant.device;

/**
 * How the user got the device: added it himself (MINE) or received it as a share.
 */
public enum GetType {
    MINE(1),
    SHARED(2);

    private int num;

    GetType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /**
     * Looks a platform code up; an unknown code falls back to MINE.
     */
    public static GetType getGetType(int num) {
        for (GetType t : values()) {
            if (t.num == num) {
                return t;
            }
        }
        return MINE;
    }
}
