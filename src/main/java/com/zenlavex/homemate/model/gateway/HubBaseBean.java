/*
 * Serializable holder with a getter and a setter for each of the five hub fields. toString joins
 * all five fields into one line for logs.
 */
package com.zenlavex.homemate.model.gateway;

import java.io.Serializable;

/**
 * A hub found on the LAN: its uid, address, model and firmware version.
 */
public class HubBaseBean implements Serializable {
    private String uid;
    private String ip;
    /**
     * Because this is an int, an unset port reads as 0, not as missing.
     */
    private int port;
    private String model;
    private String version;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Null fields print as the text null. For example, a bean with only the uid "a1" set gives
        // ip='null', port=0, model='null', version='null'.
        return "HubBaseBean{uid='" + uid + "', ip='" + ip + "', port=" + port + ", model='" + model + "', version='" + version + "'}";
    }
}
