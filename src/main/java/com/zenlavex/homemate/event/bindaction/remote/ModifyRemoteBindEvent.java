/*
 * Event carrying the uid from a changed remote bind; arguments go uid first, then cmd, serial and
 * result, and toString appends the base event's text.
 */
package com.zenlavex.homemate.event.bindaction.remote;

import com.zenlavex.homemate.event.BaseEvent;

/** 修改决策中的遥控绑定（学习单灯）后，发送此事件 */
public class ModifyRemoteBindEvent extends BaseEvent{
    private String uid;

    public ModifyRemoteBindEvent(String uid, int cmd, int serial, int result) {
        super(cmd, serial, result);
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }

    @Override
    public String toString() {
        return "ModifyRemoteBindEvent{" +
                "uid='" + uid + '\'' +
                "} " + super.toString();
    }
}
