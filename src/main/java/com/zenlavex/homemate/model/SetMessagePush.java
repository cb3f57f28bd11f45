package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.MessagePush;

/**
 * The push API's form of MessagePushRequest: stores one push setting on the server; the result
 * goes to onSetMessagePushResult.
 */
public abstract class SetMessagePush extends MessagePushRequest {

    public void setMessagePush(MessagePush messagePush) {
        sendMessagePush(messagePush);
    }

    @Override
    public final void onResult(int result, MessagePush messagePush) {
        onSetMessagePushResult(result, messagePush);
    }

    public abstract void onSetMessagePushResult(int result, MessagePush messagePush);
}
