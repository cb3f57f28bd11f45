/*
 * Request for the ClientToken command; both constructors pass the same name and 1 to
 * V5BaseRequest.
 */
package com.velravik.sdk.cloud.v5;

import com.velravik.sdk.platform.base.V5BaseRequest;

public class ClientTokenRequest extends V5BaseRequest {
    public ClientTokenRequest() { super("ClientToken", 1); }
    public ClientTokenRequest(String p0, int p1) { super("ClientToken", 1); }
}
