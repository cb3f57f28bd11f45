package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.model.push.InfoPushMsg;

import java.io.Serializable;

public class InfoPushTimerSetInfo implements Serializable {
    private String deviceId;
    private int status;
    private InfoPushMsg pushMsg;

    public String getDeviceId() {
        return deviceId;
    }

    public int getStatus() {
        return status;
    }

    public void setPushMsg(InfoPushMsg pushMsg) {
        this.pushMsg = pushMsg;
    }
}
