/*
 * Event carrying the uid from a new remote bind, with command, serial and result kept by
 * BaseEvent; its text form appends the base event's own.
 */
package com.zenlavex.homemate.event.bindaction.remote;

import com.zenlavex.homemate.event.BaseEvent;

/** 新增遥控绑定后，发送此事件 */
public class AddRemoteBindEvent extends BaseEvent {
    private String uid;

    public AddRemoteBindEvent(String uid, int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "AddRemoteBindEvent{" +
                "uid='" + uid + '\'' +
                "} " + super.toString();
    }
}
