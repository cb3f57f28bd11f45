package com.velravik.sdk.platform.request.cloud;

public class GetRecordPeriodRequest {
    public GetRecordPeriodRequest() { }
    public GetRecordPeriodRequest(int p0, String p1, int p2, long p3, int p4) { }
}
