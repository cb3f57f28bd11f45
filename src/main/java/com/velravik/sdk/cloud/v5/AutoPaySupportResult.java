package com.velravik.sdk.cloud.v5;

public class AutoPaySupportResult {
    public int support() {
        return 0;
    }
}
