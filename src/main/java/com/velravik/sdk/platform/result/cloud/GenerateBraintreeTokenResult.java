package com.velravik.sdk.platform.result.cloud;

public class GenerateBraintreeTokenResult {
    private Object braintreeToken;
    private Object customerId;
    public Object getBraintreeToken() {
        return braintreeToken;
    }
    public Object getCustomerId() {
        return customerId;
    }
}
