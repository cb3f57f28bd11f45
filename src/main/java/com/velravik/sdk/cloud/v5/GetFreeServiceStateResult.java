/*
 * Wraps a GetFreeServiceStateResponse; getState returns the state field of the inherited
 * baseResponse, read afresh on each call rather than copied when the result is built.
 */
package com.velravik.sdk.cloud.v5;

import com.velravik.sdk.cloud.v5.GetFreeServiceStateResponse;
import com.velravik.sdk.platform.base.PlatformApiResult;

public class GetFreeServiceStateResult extends PlatformApiResult<GetFreeServiceStateResponse> {
    public GetFreeServiceStateResult(GetFreeServiceStateResponse p0) { super(p0); }
    public void createBy(GetFreeServiceStateResponse baseResponse) {
        // the getters read their fields from baseResponse
    }

    public int getState() {
        return baseResponse.state;
    }
}
