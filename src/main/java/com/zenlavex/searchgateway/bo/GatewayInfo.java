/*
 * Holds one discovered gateway. uid identifies it, model, hubName and ip describe it, and port is
 * its port. It is Serializable, so Java serialization can write it.
 */
package com.zenlavex.searchgateway.bo;

import java.io.Serializable;

/**
 * 网关信息实体类
 */
public class GatewayInfo implements Serializable {

    /**
     * 网关唯一标识
     */
    public String uid;

    /**
     * 网关型号
     */
    public String model;

    /**
     * 网关名称
     */
    public String hubName;

    /**
     * 局域网IP地址
     */
    public String ip;

    /**
     * 网关端口
     */
    public int port;


    /**
     * 软件版本
     */
    private String version;

    public String getHubName() {
        return hubName;
    }

    public String getModel() {
        return model;
    }

    /**
     * version is private and reachable only through this getter and its setter, unlike the public
     * fields.
     */
    public String getVersion() {
        return version;
    }

    public void setHubName(String hubName) {
        this.hubName = hubName;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        return "GatewayInfo{" +
                "uid='" + uid + '\'' +
                ", model='" + model + '\'' +
                ", hubName='" + hubName + '\'' +
                ", ip='" + ip + '\'' +
                ", port=" + port +
                ", version=" + version +
                '}';
    }

    public GatewayInfo() {

    }

    /**
     * Leaves hubName and version null until their setters are called.
     */
    public GatewayInfo(String uid, String model, String ip, int port) {
        this.uid = uid;
        this.model = model;
        this.ip = ip;
        this.port = port;
    }
}
