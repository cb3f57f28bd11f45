/*
 * Wraps a GetActivityServiceListResponse as a platform API result; createBy does nothing with its
 * argument, and no getters are declared.
 */
package com.velravik.sdk.cloud.v5;

import com.velravik.sdk.cloud.v5.GetActivityServiceListResponse;
import com.velravik.sdk.platform.base.PlatformApiResult;

public class GetActivityServiceListResult extends PlatformApiResult<GetActivityServiceListResponse> {
    public GetActivityServiceListResult(GetActivityServiceListResponse p0) { super(p0); }
    public void createBy(GetActivityServiceListResponse baseResponse) {
        // the getters read their fields from baseResponse
    }
}
