/*
 * Holds a MessagePush and an int type beside the inherited cmd, serial and result. The
 * five-argument constructor sets them, and with no setters its own fields cannot change
 * afterwards.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.MessagePush;

public class SetMessagePushEvent extends BaseEvent {
    private int type;
    private MessagePush messagePush;

    public SetMessagePushEvent() {
    }

    public SetMessagePushEvent(int cmd, long serial, int result, int type, MessagePush messagePush) {
        this.cmd = cmd;
        this.serial = serial;
        this.result = result;
        this.type = type;
        this.messagePush = messagePush;
    }
    public int getType() {
        return type;
    }

    public MessagePush getMessagePush() {
        return messagePush;
    }
}
