package com.velravik.sdk.platform.constant.device;

/**
 * Online state of a device as the platform reports it (field "online").
 */
public enum OnlineType {
    OFFLINE(0),
    ONLINE(1),
    OTHER(2);

    private int num;

    OnlineType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /**
     * Looks a platform code up; an unknown code falls back to OTHER.
     */
    public static OnlineType getOnlineType(int num) {
        for (OnlineType t : values()) {
            if (t.num == num) {
                return t;
            }
        }
        return OTHER;
    }
}
