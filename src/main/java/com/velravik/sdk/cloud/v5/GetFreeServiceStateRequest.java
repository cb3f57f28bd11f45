/*
 * Request for the GetFreeServiceState command; both constructors pass the same name and 1.
 */
package com.velravik.sdk.cloud.v5;

import com.velravik.sdk.platform.base.V5BaseRequest;

public class GetFreeServiceStateRequest extends V5BaseRequest {
    public GetFreeServiceStateRequest() { super("GetFreeServiceState", 1); }
    public GetFreeServiceStateRequest(int p0) { super("GetFreeServiceState", 1); }
}
