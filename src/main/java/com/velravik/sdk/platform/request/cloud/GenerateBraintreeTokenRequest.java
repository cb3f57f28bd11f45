/*
 * Builds a request with no body fields; both constructors pass the same operation name and request
 * id 1.
 */
package com.velravik.sdk.platform.request.cloud;

import com.velravik.sdk.platform.base.V5BaseRequest;

public class GenerateBraintreeTokenRequest extends V5BaseRequest {
    public GenerateBraintreeTokenRequest() { super("GenerateBraintreeToken", 1); }
    public GenerateBraintreeTokenRequest(int p0) { super("GenerateBraintreeToken", 1); }
}
