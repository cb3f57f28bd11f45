package com.velravik.sdk.platform.response.cloud;

import com.velravik.sdk.platform.base.BaseResponse;

import java.util.List;

public class GetCloudStateResponse extends BaseResponse {
    /** One entry per device channel asked about. */
    public List<Body> body;

    public static class Body {
        public String device_id;
        public int chan_no;
        /** CloudState's number. */
        public int cloud_state;
    }
}
