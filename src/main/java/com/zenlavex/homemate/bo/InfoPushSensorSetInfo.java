package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.model.push.InfoPushMsg;

import java.io.Serializable;

public class InfoPushSensorSetInfo implements Serializable {
    private InfoPushMsg pushMsg;
    private String deviceId;
    private int status;
    private String startTime;
    private String endTime;
    private int week;

    public void setPushMsg(InfoPushMsg pushMsg) {
        this.pushMsg = pushMsg;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getStatus() {
        return status;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getWeek() {
        return week;
    }
}
