package com.velravik.sdk.device.constant;

public enum ClientType {
    PHONE, PHONE_ANDROID;
    public Object intVal() {
        return null;
    }
}
