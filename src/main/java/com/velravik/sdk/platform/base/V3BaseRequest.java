package com.velravik.sdk.platform.base;

public class V3BaseRequest {
    public V3BaseRequest() { }
    public V3BaseRequest(String p0, int p1) { }
    public boolean verifyParameters() {
        return false;
    }
}
