package com.velravik.sdk.platform.response.cloud;

public class GetLiveVIPPurchasePageURLResponse {
    public int body;
    private boolean code;
    public boolean getCode() {
        return code;
    }
}
