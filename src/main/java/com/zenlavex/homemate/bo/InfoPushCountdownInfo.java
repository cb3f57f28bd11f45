package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.model.push.InfoPushMsg;

import java.io.Serializable;

public class InfoPushCountdownInfo implements Serializable {
    private InfoPushMsg pushMsg;
    private String countdownId;
    private int status;
    private int startTime;
    private long time;

    public void setPushMsg(InfoPushMsg pushMsg) {
        this.pushMsg = pushMsg;
    }

    public String getCountdownId() {
        return countdownId;
    }

    public int getStatus() {
        return status;
    }

    public int getStartTime() {
        return startTime;
    }

    public long getTime() {
        return time;
    }
}
