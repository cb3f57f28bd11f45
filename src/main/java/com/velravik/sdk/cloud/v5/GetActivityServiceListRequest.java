/*
 * Request for the GetActivityServiceList command; its three-argument constructor passes the same
 * name and 1 as the empty one.
 */
package com.velravik.sdk.cloud.v5;

import com.velravik.sdk.platform.base.V5BaseRequest;

public class GetActivityServiceListRequest extends V5BaseRequest {
    public GetActivityServiceListRequest() { super("GetActivityServiceList", 1); }
    public GetActivityServiceListRequest(int p0, String p1, String p2) { super("GetActivityServiceList", 1); }
}
