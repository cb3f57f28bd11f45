package com.zenlavex.homemate.model.push;

import java.io.Serializable;

/**
 * Asks the screens showing a push message to close it, e.g. once the same message was handled
 * elsewhere.
 */
public class CloseMsgViewEvent implements Serializable {
    private InfoPushMsg infoPushMsg;

    public CloseMsgViewEvent(InfoPushMsg infoPushMsg) {
        this.infoPushMsg = infoPushMsg;
    }

    public InfoPushMsg getInfoPushMsg() {
        return infoPushMsg;
    }
}
