package com.velravik.sdk.platform.result.cloud;

import com.velravik.sdk.platform.base.PlatformApiResult;
import com.velravik.sdk.platform.response.cloud.GetRecordPeriodResponse;

public class GetRecordPeriodResult extends PlatformApiResult<GetRecordPeriodResponse> {
    public GetRecordPeriodResult(GetRecordPeriodResponse p0) { super(p0); }
    public void createBy(GetRecordPeriodResponse baseResponse) {
        // the getters read their fields from baseResponse
    }
}
