package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.model.push.InfoPushMsg;

import java.io.Serializable;

public class InfoPushDeviceOnlineInfo implements Serializable {
    private String deviceId;
    private int online;
    private InfoPushMsg pushMsg;

    public String getDeviceId() {
        return deviceId;
    }

    public int getOnline() {
        return online;
    }

    public void setPushMsg(InfoPushMsg pushMsg) {
        this.pushMsg = pushMsg;
    }
}
