package com.velravik.sdk.device.util;

public class DeviceSdkNullPointerException {
    public DeviceSdkNullPointerException() { }
    public DeviceSdkNullPointerException(String p0) { }
}
