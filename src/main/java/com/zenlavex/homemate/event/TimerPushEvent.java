/*
 * Wraps one push message and its type code along with the base command, serial and result; both
 * fields also have setters, so a receiver can change them after construction.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.MessagePush;

/**
 * 定时推送事件
 */
public class TimerPushEvent extends BaseEvent {

    private int type;
    //解析信息为json后，有关联的Timer/Linkage（其他move_state等属性为null）
    private MessagePush messagePush;

    public TimerPushEvent(int cmd, int serial, int result, int type, MessagePush messagePush) {
        super(cmd, serial, result);
        this.type = type;
        this.messagePush = messagePush;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public MessagePush getMessagePush() {
        return messagePush;
    }

    public void setMessagePush(MessagePush messagePush) {
        this.messagePush = messagePush;
    }

    @Override
    public String toString() {
        // Prints only type and messagePush; the base-class fields are left out.
        return "TimerPushEvent{" +
                "type=" + type +
                ", messagePush=" + messagePush +
                '}';
    }
}
