/*
 * Result type for GetRecordPeriodResponse. The constructor passes the response to
 * PlatformApiResult without calling createBy.
 */
package com.velravik.sdk.platform.result.cloud;

import com.velravik.sdk.platform.base.PlatformApiResult;
import com.velravik.sdk.platform.response.cloud.GetRecordPeriodResponse;

public class GetRecordPeriodResult extends PlatformApiResult<GetRecordPeriodResponse> {
    public GetRecordPeriodResult(GetRecordPeriodResponse response) { super(response); }
    public void createBy(GetRecordPeriodResponse baseResponse) {
        // the getters read their fields from baseResponse
    }
}
