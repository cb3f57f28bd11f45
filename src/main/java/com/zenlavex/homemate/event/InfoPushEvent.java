/*
 * Serializable event wrapping one pushed InfoPushMsg, which two getters expose.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.model.push.InfoPushMsg;

import java.io.Serializable;

public class InfoPushEvent implements Serializable {
    private InfoPushMsg infoPushMsg;
    private InfoPushMsg infoPush;

    public InfoPushEvent() {
    }

    /**
     * Both fields hold the same reference, so getInfoPush and getInfoPushMsg agree; the
     * no-argument constructor leaves both null.
     */
    public InfoPushEvent(InfoPushMsg infoPush) {
        this.infoPush = infoPush;
        // Subscribers read the message through getInfoPushMsg().
        this.infoPushMsg = infoPush;
    }
    public InfoPushMsg getInfoPushMsg() {
        return infoPushMsg;
    }

    public InfoPushMsg getInfoPush() {
        return infoPush;
    }
}
