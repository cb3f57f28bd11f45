/*
 * Result type for a GenerateBraintreeTokenResponse. The constructor hands the response to
 * PlatformApiResult without calling createBy. The two private Object fields, braintreeToken and
 * customerId, are returned as they stand by their getters.
 */
package com.velravik.sdk.platform.result.cloud;

import com.velravik.sdk.platform.base.PlatformApiResult;
import com.velravik.sdk.platform.response.cloud.GenerateBraintreeTokenResponse;

public class GenerateBraintreeTokenResult extends PlatformApiResult<GenerateBraintreeTokenResponse> {
    private Object braintreeToken;
    private Object customerId;
    public GenerateBraintreeTokenResult(GenerateBraintreeTokenResponse p0) { super(p0); }
    public void createBy(GenerateBraintreeTokenResponse baseResponse) {
        // the getters read their fields from baseResponse
    }
    public Object getBraintreeToken() {
        return braintreeToken;
    }
    public Object getCustomerId() {
        return customerId;
    }
}
