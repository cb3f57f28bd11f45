package com.velravik.sdk.platform.response.cloud;

public class GetLiveVIPInfoResponse {
    public int body;
    private boolean code;
    public boolean getCode() {
        return code;
    }
    public static class Body {
    }
}
