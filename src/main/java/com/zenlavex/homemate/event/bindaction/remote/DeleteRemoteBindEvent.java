/*
 * Event carrying the uid from a removed remote bind; in the constructor the uid comes first,
 * before cmd, serial and result.
 */
package com.zenlavex.homemate.event.bindaction.remote;

import com.zenlavex.homemate.event.BaseEvent;

/** 删除遥控绑定后，发送此事件 */
public class DeleteRemoteBindEvent extends BaseEvent {
    private String uid;

    public DeleteRemoteBindEvent(String uid, int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
