package com.velravik.sdk.utils;

public class PhoneUtil {
    private String androidVersion;
    private String appDid;
    private String brand;
    private String ipAddr;
    private String model;
    private Object providersId;
    private String terminalDeviceType;
    public String getAndroidVersion() {
        return androidVersion;
    }
    public String getAppDid() {
        return appDid;
    }
    public String getBrand() {
        return brand;
    }
    public String getIpAddr() {
        return ipAddr;
    }
    public String getModel() {
        return model;
    }
    public Object getProvidersId() {
        return providersId;
    }
    public String getTerminalDeviceType() {
        return terminalDeviceType;
    }
}
