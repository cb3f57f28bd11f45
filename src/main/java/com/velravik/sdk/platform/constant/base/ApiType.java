/*
 * Maps business-type codes 1 to 4 to enum constants and back, with getNum giving the code and
 * getApiType the constant.
 */
package com.velravik.sdk.platform.constant.base;

/**
 * 业务类型
 */
public enum ApiType {
    /**
     * 视频业务
     */
    VIDEO(1),
    /**
     * 智能家居业务
     */
    SMART_HOME(2),
    /**
     * 超级大拿业务
     */
    SUPER_VELRAVIK(3),
    /**
     * 车库门业务
     */
    GARAGE_DOOR(4),
    ;

    private int num;

    ApiType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /**
     * Any code outside 1 to 4, such as 0 or 5, returns VIDEO, so the result is never null.
     */
    public static ApiType getApiType(int num) {
        if (num == VIDEO.num) {
            return VIDEO;
        } else if (num == SMART_HOME.num) {
            return SMART_HOME;
        } else if (num == SUPER_VELRAVIK.num) {
            return SUPER_VELRAVIK;
        } else if (num == GARAGE_DOOR.num) {
            return GARAGE_DOOR;
        } else {
            return VIDEO;
        }
    }
}
