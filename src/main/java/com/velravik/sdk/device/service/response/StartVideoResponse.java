package com.velravik.sdk.device.service.response;

public class StartVideoResponse {
    private boolean code;
    public boolean getCode() {
        return code;
    }
}
