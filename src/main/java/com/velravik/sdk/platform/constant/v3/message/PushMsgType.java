package com.velravik.sdk.platform.constant.v3.message;

/**
 * Kind of a device push message, as the platform numbers it in msg_type.
 */
public enum PushMsgType {
    MOTION(1), SOUND(2), VISITOR(3);

    private final int num;

    PushMsgType(int num) {
        this.num = num;
    }

    /** The type for the platform's value, or null for a value this app does not know. */
    public static PushMsgType getMsgType(int num) {
        for (PushMsgType type : values()) {
            if (type.num == num) {
                return type;
            }
        }
        return null;
    }

    public int getNum() {
        return num;
    }
}
