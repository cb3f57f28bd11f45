package com.velravik.sdk.cloud.v5;

import com.velravik.sdk.platform.base.V5BaseRequest;

public class ClientTokenRequest extends V5BaseRequest {
    public ClientTokenRequest() { super("ClientToken", 1); }
}
