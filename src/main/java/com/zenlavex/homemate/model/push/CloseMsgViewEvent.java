package com.zenlavex.homemate.model.push;

import java.io.Serializable;

public class CloseMsgViewEvent implements Serializable {
    private String infoPushMsg;

    public CloseMsgViewEvent() {
    }

    public CloseMsgViewEvent(InfoPushMsg arg0) {
        // arg0 is not read by any caller
    }
    public String getInfoPushMsg() {
        return infoPushMsg;
    }
}
