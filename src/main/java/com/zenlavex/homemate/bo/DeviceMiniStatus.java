/*
 * A small serializable snapshot of one device's on/off code, online code and update time, whose
 * toString turns the codes into words for logs.
 */
package com.zenlavex.homemate.bo;

import com.zenlavex.homemate.util.DateTimeUtil;

import java.io.Serializable;

public class DeviceMiniStatus implements Serializable {
    public String uid;
    public String deviceId;
    public int value1;//0:开 1:关
    public int offline;// 0:offline 1:online
    public long updateTime;

    /**
     * Marks all three numbers -1 so an unfilled snapshot can be told apart from real 0/1 codes;
     * toString shows -1 codes as "unknow".
     */
    public DeviceMiniStatus() {
        value1 = -1;
        offline = -1;
        updateTime = -1;
    }

    /**
     * Stores the arguments as given, with no range check on the codes.
     */
    public DeviceMiniStatus(String uid, String deviceId, int value1, int offline, long updateTime) {
        this.uid = uid;
        this.deviceId = deviceId;
        this.value1 = value1;
        this.offline = offline;
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // Any code other than 0 or 1, such as the -1 default, falls to the last branch and prints
        // as "unknow".
        String stateStr, onlineStr;
        if (value1 == 0)
            stateStr = "on";
        else if (value1 == 1)
            stateStr = "off";
        else
            stateStr = "unknow";
        if (offline == 0)
            onlineStr = "offline";
        else if (offline == 1)
            onlineStr = "online";
        else
            onlineStr = "unknow";
        return "DeviceMiniStatus{" +
                "uid='" + uid +
                "'deviceId='" + deviceId + '\'' +
                ", value1=" + value1 + "(" + stateStr + ")" +
                ", offline=" + offline + "(" + onlineStr + ")" +
                ", updateTime=" + this.updateTime + "(" + DateTimeUtil.formatDateTime(this.updateTime) +
                ")}";
    }

}
