package com.velravik.sdk.platform.constant.device;

public class GetType {
    public Object getGetType(int iValue) {
        return null;
    }
}
