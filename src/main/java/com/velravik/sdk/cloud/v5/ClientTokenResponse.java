/*
 * Response whose setters store an untyped client token and customer id; clientToken() returns null
 * and does not read the stored token.
 */
package com.velravik.sdk.cloud.v5;

import com.velravik.sdk.platform.base.BaseResponse;

public class ClientTokenResponse extends BaseResponse {
    private Object clientToken;
    private Object customerId;
    public CharSequence clientToken() {
        return null;
    }
    public void setClientToken(Object obj) {
        this.clientToken = obj;
    }
    public void setCustomerId(Object obj) {
        this.customerId = obj;
    }
}
