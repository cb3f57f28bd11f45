package com.velravik.sdk.device.constant;

public class ClientType {
    public static final int PHONE = 0;
    public static final int PHONE_ANDROID = 0;
    public Object intVal() {
        return null;
    }
}
