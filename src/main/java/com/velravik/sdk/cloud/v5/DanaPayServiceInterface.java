package com.velravik.sdk.cloud.v5;

import com.velravik.sdk.platform.request.cloud.GenerateBraintreeTokenRequest;

public class DanaPayServiceInterface {
    public Object generateBraintreeToken(GenerateBraintreeTokenRequest generateBraintreeTokenRequest) {
        return null;
    }
}
