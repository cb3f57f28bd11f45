package com.velravik.sdk.platform.request.message.v4;

import com.velravik.sdk.platform.base.V5BaseRequest;

/**
 * One page of a device's push messages: at most count, newest first, created before end_push_id
 * (a time in ms); start_time and end_time 0 leave the time range open.
 */
public class GetPushMsgListRequest extends V5BaseRequest {
    public int msg_type;
    public String device_id;
    public int start_time;
    public long end_time;
    public long end_push_id;
    public int count;

    public GetPushMsgListRequest(int msgType, String deviceId, int startTime, long endTime, long endPushId, int count) {
        super("GetPushMsgList", 1);
        msg_type = msgType;
        device_id = deviceId;
        start_time = startTime;
        end_time = endTime;
        end_push_id = endPushId;
        this.count = count;
    }
}
