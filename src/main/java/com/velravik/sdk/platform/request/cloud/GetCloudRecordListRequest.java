package com.velravik.sdk.platform.request.cloud;

import com.velravik.sdk.platform.base.V5BaseRequest;

/**
 * At most limit cloud records of a device channel from start_time (ms) on: direction 1 lists the
 * records after it, any other value those before it.
 */
public class GetCloudRecordListRequest extends V5BaseRequest {
    public String device_id;
    public int chan_no;
    public long start_time;
    public int direction;
    public int limit;

    public GetCloudRecordListRequest(int requestId, String deviceId, int channel, long startTime, int direction, int limit) {
        super("GetCloudRecordList", requestId);
        device_id = deviceId;
        chan_no = channel;
        start_time = startTime;
        this.direction = direction;
        this.limit = limit;
    }
}
