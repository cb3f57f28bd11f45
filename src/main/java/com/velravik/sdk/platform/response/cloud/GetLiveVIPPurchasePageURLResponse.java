package com.velravik.sdk.platform.response.cloud;

public class GetLiveVIPPurchasePageURLResponse {
    public static final int body = 0;
    private boolean code;
    public boolean getCode() {
        return code;
    }
}
