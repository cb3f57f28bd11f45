package com.velravik.sdk.device.constant;

/**
 * Kind of client that talks to a device or the order pages (numeric code on the wire).
 */
public enum ClientType {
    PHONE(1),
    PHONE_ANDROID(3);

    private final int code;

    ClientType(int code) {
        this.code = code;
    }

    public int intVal() {
        return code;
    }
}
