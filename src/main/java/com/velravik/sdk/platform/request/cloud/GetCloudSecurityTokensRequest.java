package com.velravik.sdk.platform.request.cloud;

import com.velravik.sdk.platform.base.V5BaseRequest;

public class GetCloudSecurityTokensRequest extends V5BaseRequest {
    public GetCloudSecurityTokensRequest() { super("GetCloudSecurityTokens", 1); }
}
