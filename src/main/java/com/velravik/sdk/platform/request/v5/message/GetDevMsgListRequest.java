/*
 * Builds a "GetDevMsgList" request for one device over a start and end time. It sends the message
 * type as the number returned by PushMsgType.getNum(), along with a total count.
 */
package com.velravik.sdk.platform.request.v5.message;

import com.velravik.sdk.platform.base.V5BaseRequest;
import com.velravik.sdk.platform.constant.v3.message.PushMsgType;

public class GetDevMsgListRequest extends V5BaseRequest {

    public GetDevMsgListRequest(int requestId, String device_id, PushMsgType type,
                                long start_time, long end_time, int total_num) {
        super("GetDevMsgList", requestId);
        body = new Body();
        body.device_id = device_id;
        // A null type throws NullPointerException here, before the time fields are set.
        body.msg_type = type.getNum();
        body.start_time = start_time;
        body.end_time = end_time;
        body.total_num = total_num;
    }

    public Body body;

    /**
     * Tag object holding one face id, referenced from the body's msg_tag field.
     */
    private class MsgTag{
        String face_id;
    }

    private class Body{
        public String device_id;
        public int msg_type;
        public long start_time;
        public long end_time;
        public int total_num;
        public MsgTag msg_tag;
    }

}
