package com.velravik.sdk.device.bean;

import com.velravik.sdk.device.constant.ConnectWay;
import com.velravik.sdk.device.constant.DeviceType;
import com.velravik.sdk.device.constant.LiveType;

/**
 * What the device SDK needs to open a connection to a device: its id, access name and password,
 * its type, and how to connect (video or audio channel, live type).
 */
public class CmdDeviceInfo {
    private ConnectWay connectWay = ConnectWay.VIDEO;
    private String device_id;
    private String device_name;
    private String device_pass;
    private DeviceType device_type;
    private LiveType live_type = LiveType.NORMAL;

    public ConnectWay getConnectWay() {
        return connectWay;
    }

    public void setConnectWay(ConnectWay connectWay) {
        this.connectWay = connectWay;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public String getDevice_name() {
        return device_name;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public String getDevice_pass() {
        return device_pass;
    }

    public void setDevice_pass(String device_pass) {
        this.device_pass = device_pass;
    }

    public DeviceType getDevice_type() {
        return device_type;
    }

    public void setDevice_type(DeviceType device_type) {
        this.device_type = device_type;
    }

    public LiveType getLive_type() {
        return live_type;
    }

    public void setLive_type(LiveType live_type) {
        this.live_type = live_type;
    }
}
