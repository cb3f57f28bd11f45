package com.velravik.sdk.cloud.v5;

public class AutoPaySupportRequest {
    public AutoPaySupportRequest() { }
    public AutoPaySupportRequest(int p0) { }
}
