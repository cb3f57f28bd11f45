package com.velravik.sdk.platform.base;

import android.content.Context;

public class V5BaseRequest {
    public V5BaseRequest() { }
    public V5BaseRequest(String p0, int p1) { }
    public V5BaseRequest(String p0, int p1, int p2, int p3) { }
    public String getVersion(Context context) {
        return null;
    }
    public boolean verifyParameters() {
        return false;
    }
}
