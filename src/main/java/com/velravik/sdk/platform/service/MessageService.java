/*
 * Sends the v4 push-message list query to the platform and turns the reply into a
 * GetPushMsgListResult. getPushMsgListV4 builds the request from its six arguments and a fresh
 * MessageServiceInterface from PlatformApiRetrofit. It then wraps the service's Observable of
 * GetPushMsgListResponse, with the request, in a PlatformObservableWrapper. The result's
 * constructor maps each Msg to a PushMsg. Callers share one MessageService through getService; it
 * keeps no other state.
 */
package com.velravik.sdk.platform.service;

import com.velravik.sdk.http.retrofit.PlatformApiRetrofit;
import com.velravik.sdk.platform.observable.PlatformObservableWrapper;
import com.velravik.sdk.platform.request.message.v4.GetPushMsgListRequest;
import com.velravik.sdk.platform.response.message.v4.GetPushMsgListResponse;
import com.velravik.sdk.platform.result.message.v4.GetPushMsgListResult;

import rx.Observable;
import rx.schedulers.Schedulers;

public class MessageService {
    private static final MessageService INSTANCE = new MessageService();
    public static MessageService getService() {
        return INSTANCE;
    }

    /**
     * One page of a device's push messages, newest first, ending before endPushId (v4/message
     * GetPushMsgList); a non-zero code ends with PlatformApiError. The request runs on the io
     * scheduler.
     */
    public Observable<GetPushMsgListResult> getPushMsgListV4(int msgType, String deviceId, int startTime, long endTime,
                                                            long endPushId, int count) {
        // A new PlatformApiRetrofit builds the service on every call; no proxy is cached in this
        // class.
        MessageServiceInterface service = new PlatformApiRetrofit<>(MessageServiceInterface.class).getRxCallService();
        // The six arguments go into the request unchanged by this method, so paging by endPushId
        // and count is left to the platform. No range check is made here.
        GetPushMsgListRequest request = new GetPushMsgListRequest(msgType, deviceId, startTime, endTime, endPushId, count);
        // The empty braces make an anonymous subclass of PlatformObservableWrapper, which keeps
        // both type arguments readable at run time through getGenericSuperclass. get() yields the
        // Observable of GetPushMsgListResult that subscribers receive.
        return new PlatformObservableWrapper<GetPushMsgListResponse, GetPushMsgListResult>(service.getPushMsgList(request), request, true) {
        }.get().subscribeOn(Schedulers.io());
    }
}
