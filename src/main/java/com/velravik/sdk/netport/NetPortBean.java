/*
 * Holder for a port number, a boolean result and an SSID, each set through its own setter; it has
 * no getters.
 */
package com.velravik.sdk.netport;

public class NetPortBean {
    private int port;
    private boolean result;
    private String ssid;
    public void setPort(int port) {
        this.port = port;
    }
    public void setResult(boolean result) {
        this.result = result;
    }
    public void setSsid(String ssid) {
        this.ssid = ssid;
    }
}
