package com.velravik.sdk.platform.request.cloud;

import com.velravik.sdk.platform.base.V5BaseRequest;

public class GetRecordPeriodRequest extends V5BaseRequest {
    public GetRecordPeriodRequest() { super("GetRecordPeriod", 1); }
    public GetRecordPeriodRequest(int p0, String p1, int p2, long p3, int p4) { super("GetRecordPeriod", 1); }
}
