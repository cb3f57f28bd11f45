package com.velravik.sdk.platform.request.cloud;

public class GenerateBraintreeTokenRequest {
    public GenerateBraintreeTokenRequest() { }
    public GenerateBraintreeTokenRequest(int p0) { }
}
