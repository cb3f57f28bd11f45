package com.velravik.sdk.platform.response.message.v4;

import com.velravik.sdk.platform.base.BaseResponse;

import java.util.List;

public class GetPushMsgListResponse extends BaseResponse {
    /** The page's messages, newest first; null or empty when there are none. */
    public List<Msg> msgs;

    public static class Msg {
        public String push_id;
        public String device_id;
        public int chan_no;
        /** PushMsgType's number. */
        public int msg_type;
        /** ms */
        public long create_time;
        public String att_path;
        public String record_path;
        public long record_time_len;
    }
}
