package com.velravik.sdk.platform.response.cloud;

import com.velravik.sdk.platform.base.BaseResponse;

/**
 * Reply of GetLiveVIPPurchasePageURL: the web page where the user buys the live VIP service.
 */
public class GetLiveVIPPurchasePageURLResponse extends BaseResponse {
    public Body body;

    public static class Body {
        public String url;
    }
}
