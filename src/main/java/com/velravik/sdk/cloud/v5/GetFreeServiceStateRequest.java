package com.velravik.sdk.cloud.v5;

public class GetFreeServiceStateRequest {
    public GetFreeServiceStateRequest() { }
    public GetFreeServiceStateRequest(int p0) { }
}
