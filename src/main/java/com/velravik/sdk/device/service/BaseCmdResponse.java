package com.velravik.sdk.device.service;

public class BaseCmdResponse {
    public static final int code = 0;
    private boolean code;
    public boolean getCode() {
        return code;
    }
}
