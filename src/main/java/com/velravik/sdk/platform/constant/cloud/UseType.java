package com.velravik.sdk.platform.constant.cloud;

/**
 * Whether a cloud service is in use on the device (server value b_used: 1 = used).
 */
public enum UseType {
    UNUSED(0), USED(1);

    private final int num;

    UseType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /** The type for the server value; anything but 1 is UNUSED. */
    public static UseType getType(int value) {
        return value == USED.num ? USED : UNUSED;
    }
}
