/*
 * Wraps one InfoPushMsg as an event object; the message is given at construction and can be
 * swapped later through the setter.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.model.push.InfoPushMsg;

public class InfoPushMsgEvent {

    private InfoPushMsg infoPushMsg;

    public InfoPushMsgEvent(InfoPushMsg infoPushMsg) {
        this.infoPushMsg = infoPushMsg;
    }

    public InfoPushMsg getInfoPushMsg() {
        return infoPushMsg;
    }

    public void setInfoPushMsg(InfoPushMsg infoPushMsg) {
        this.infoPushMsg = infoPushMsg;
    }
}
