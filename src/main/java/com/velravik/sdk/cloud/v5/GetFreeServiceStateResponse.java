package com.velravik.sdk.cloud.v5;

import com.velravik.sdk.platform.base.BaseResponse;

public class GetFreeServiceStateResponse extends BaseResponse {
    /** The account's free cloud service state; 0 means the free service can still be taken. */
    public int state;
}
