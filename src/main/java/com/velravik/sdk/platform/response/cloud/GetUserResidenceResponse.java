package com.velravik.sdk.platform.response.cloud;

import com.velravik.sdk.platform.base.BaseResponse;

/**
 * Reply of GetUserResidence: the region the user's account lives in (e.g. "CN", "US").
 */
public class GetUserResidenceResponse extends BaseResponse {
    public Body body;

    public static class Body {
        public String residence_region_code;
    }
}
