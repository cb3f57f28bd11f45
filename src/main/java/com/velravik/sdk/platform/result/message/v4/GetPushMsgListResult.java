/*
 * Turns a page of push messages into PushMsg entities. The constructor hands the response to
 * PlatformApiResult, then runs createBy. createBy copies each Msg's ids, channel, type, creation
 * time and attachment and record fields into a new PushMsg, keeping the reply's order.
 */
package com.velravik.sdk.platform.result.message.v4;

import com.velravik.sdk.platform.base.PlatformApiResult;
import com.velravik.sdk.platform.constant.v3.message.PushMsgType;
import com.velravik.sdk.platform.entity.v3.PushMsg;
import com.velravik.sdk.platform.response.message.v4.GetPushMsgListResponse;

import java.util.ArrayList;
import java.util.List;

public class GetPushMsgListResult extends PlatformApiResult<GetPushMsgListResponse> {
    private List<PushMsg> msgs;

    public GetPushMsgListResult(GetPushMsgListResponse baseResponse) {
        super(baseResponse);
        // createBy runs after super, so msgs is filled before the constructor returns.
        createBy(baseResponse);
    }

    @Override
    protected void createBy(GetPushMsgListResponse baseResponse) {
        // The list is created before the null check, so getMsgs gives an empty list, not null,
        // when the reply has no msgs.
        msgs = new ArrayList<>();
        if (baseResponse.msgs == null) {
            return;
        }
        for (GetPushMsgListResponse.Msg m : baseResponse.msgs) {
            PushMsg msg = new PushMsg();
            msg.setPushId(m.push_id);
            msg.setDeviceId(m.device_id);
            msg.setChannel(m.chan_no);
            // msg_type goes through PushMsgType.getMsgType. The other fields, such as
            // record_time_len, are copied as they are.
            msg.setMsgType(PushMsgType.getMsgType(m.msg_type));
            msg.setCreateTime(m.create_time);
            msg.setAttPath(m.att_path);
            msg.setRecordPath(m.record_path);
            msg.setRecordTimeLen(m.record_time_len);
            msgs.add(msg);
        }
    }

    public List<PushMsg> getMsgs() {
        return msgs;
    }

    /**
     * Replaces the list built by createBy with the one given, without copying it.
     */
    public void setMsgs(List<PushMsg> msgs) {
        this.msgs = msgs;
    }
}
