/*
 * Enum with the one constant ANDROID and an int code read through getNum.
 */
package com.velravik.sdk.platform.constant.base;

public enum AppType {
    ANDROID;
    private int num;
    public int getNum() {
        return num;
    }
}
