package com.velravik.sdk.platform.response.cloud;

public class GenerateBraintreeTokenResponse {
}
