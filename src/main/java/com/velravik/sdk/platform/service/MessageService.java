package com.velravik.sdk.platform.service;

import com.velravik.sdk.platform.result.message.v4.GetPushMsgListResult;

import rx.Observable;

public class MessageService {
    private static final MessageService INSTANCE_GETSERVICE = new MessageService();
    public static MessageService getService() {
        return INSTANCE_GETSERVICE;
    }

    /**
     * One page of a device's push messages, newest first, ending before endPushId. The message
     * server is not reachable in this build, so the page fails.
     */
    public Observable<GetPushMsgListResult> getPushMsgListV4(int msgType, String deviceId, int startTime, long endTime,
                                                            long endPushId, int count) {
        return Observable.error(new UnsupportedOperationException("no device or server connection in this build"));
    }
}
