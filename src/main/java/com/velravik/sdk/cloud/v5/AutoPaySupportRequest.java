/*
 * Request for the AutoPaySupport command; both constructors pass the same name and 1 to
 * V5BaseRequest.
 */
package com.velravik.sdk.cloud.v5;

import com.velravik.sdk.platform.base.V5BaseRequest;

public class AutoPaySupportRequest extends V5BaseRequest {
    public AutoPaySupportRequest() { super("AutoPaySupport", 1); }
    public AutoPaySupportRequest(int p0) { super("AutoPaySupport", 1); }
}
