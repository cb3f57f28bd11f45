/*
 * Requests a page of user messages for a family within a from–to range, split into a common stream
 * and a security stream. Each call builds its own request, forwards every result event to the
 * caller with no extra arguments, and then sends.
 */
package com.zenlavex.homemate.api;

import app.callback.ExtendedResultListener;
import app.callback.ResultListener;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.UserMessageRequest;

public class MessageApi extends BaseApi {

    /**
     * 普通消息
     */
    public static void sendMessageCommon(String familyId, long from, long to, int size, ExtendedResultListener.ArrayEventListener listener) {
        UserMessageRequest request = new UserMessageRequest(appContext);
        request.setEventDataListener(new ResultListener() {

            @Override
            public void onResultReturn(BaseEvent event) {
                // Every event is forwarded without a type check; the listener receives null in
                // place of an argument array.
                if (listener != null) {
                    listener.onArrayEvent(event, null);
                }
            }
        });
        // The common stream passes "-1" as the second argument, while the security stream passes
        // an empty string.
        request.requestUserMessages(familyId, String.valueOf(-1), "messageCommon", from, to, size);
    }

    /**
     * 安全消息
     */
    public static void sendMessageSecurity(String familyId, long from, long to, int size, ExtendedResultListener.ArrayEventListener listener) {
        UserMessageRequest request = new UserMessageRequest(appContext);
        request.setEventDataListener(new ResultListener() {

            @Override
            public void onResultReturn(BaseEvent event) {
                if (listener != null) {
                    listener.onArrayEvent(event, null);
                }
            }
        });
        request.requestUserMessages(familyId, "", "messageSecurity", from, to, size);
    }

}
