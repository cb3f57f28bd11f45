package com.velravik.sdk.platform.response.cloud;

import com.velravik.sdk.platform.base.BaseResponse;

import java.util.List;

public class GetCloudRecordListResponse extends BaseResponse {
    /** The records found, in time order; null or empty when there are none. */
    public List<Body> body;

    public static class Body {
        /** Start and length in ms. */
        public long start_time;
        public long time_len;
        /** CloudRecordType's number. */
        public int record_type;
    }
}
