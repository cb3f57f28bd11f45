package com.velravik.sdk.cloud.v5;

public class GetActivityServiceListRequest {
    public GetActivityServiceListRequest() { }
    public GetActivityServiceListRequest(int p0, String p1, String p2) { }
}
