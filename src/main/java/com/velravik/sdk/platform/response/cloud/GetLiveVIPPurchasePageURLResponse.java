package com.velravik.sdk.platform.response.cloud;

import com.velravik.sdk.platform.base.BaseResponse;
import java.util.List;

public class GetLiveVIPPurchasePageURLResponse extends BaseResponse {
    public List<Body> body;
    private boolean code;
    public static class Body {
    }
}
