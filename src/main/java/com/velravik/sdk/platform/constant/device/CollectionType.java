package com.velravik.sdk.platform.constant.device;

/**
 * Whether the user marked the device as a favourite (field "is_like").
 */
public enum CollectionType {
    NOT_COLLECTED(0),
    COLLECTED(1);

    private int num;

    CollectionType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /**
     * Looks a platform code up; an unknown code falls back to NOT_COLLECTED.
     */
    public static CollectionType getCollectionType(int num) {
        for (CollectionType t : values()) {
            if (t.num == num) {
                return t;
            }
        }
        return NOT_COLLECTED;
    }
}
