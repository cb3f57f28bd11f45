package com.velravik.sdk.platform.response.cloud;

public class GetLiveVIPInfoResponse {
    public static final int body = 0;
    private boolean code;
    public boolean getCode() {
        return code;
    }
    public static class Body {
    }
}
