package com.velravik.sdk.netport;

public class NetPortBean {
    private int port;
    private boolean result;
    private String ssid;
    public void setPort(int iValue) {
        this.port = iValue;
    }
    public void setResult(boolean bValue) {
        this.result = bValue;
    }
    public void setSsid(String str) {
        this.ssid = str;
    }
}
