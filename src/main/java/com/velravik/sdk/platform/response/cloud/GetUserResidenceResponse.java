package com.velravik.sdk.platform.response.cloud;

public class GetUserResidenceResponse {
    public int body;
    private boolean code;
    public boolean getCode() {
        return code;
    }
}
