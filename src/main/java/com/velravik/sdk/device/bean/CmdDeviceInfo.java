package com.velravik.sdk.device.bean;

import com.velravik.sdk.device.constant.ConnectWay;
import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.device.constant.LiveType;

public class CmdDeviceInfo {
    private int connectWay;
    private int device_id;
    private String device_name;
    private String device_pass;
    private DeviceType device_type;
    private LiveType live_type;
    public int getConnectWay() {
        return connectWay;
    }
    public int getDevice_id() {
        return device_id;
    }
    public void setConnectWay(ConnectWay connectWay) {
        this.connectWay = connectWay;
    }
    public void setDevice_id(String str) {
        this.device_id = str;
    }
    public void setDevice_name(String str) {
        this.device_name = str;
    }
    public void setDevice_pass(String str) {
        this.device_pass = str;
    }
    public void setDevice_type(DeviceType deviceType) {
        this.device_type = deviceType;
    }
    public void setLive_type(LiveType liveType) {
        this.live_type = liveType;
    }
}
