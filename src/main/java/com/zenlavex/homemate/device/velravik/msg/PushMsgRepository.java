/*
 * Thin wrapper over the platform MessageService that fetches one page of push messages for a uid,
 * ending at a given push id and holding at most count entries.
 */
package com.zenlavex.homemate.device.velravik.msg;

import com.velravik.sdk.platform.result.message.v4.GetPushMsgListResult;
import com.velravik.sdk.platform.service.MessageService;

import rx.Observable;

public class PushMsgRepository {

    public static PushMsgRepository newInstance() {
        return new PushMsgRepository();
    }

    private PushMsgRepository() {

    }

    public Observable<GetPushMsgListResult> getPushMsgList(int msgType, String uid, long endPushId, int count) {
        return MessageService.getService().getPushMsgListV4(msgType, uid, 0, 0L, endPushId, count);
    }
}
