/*
 * Holds one gateway's connection details: its own uid, the main gateway uid, owner, LAN address
 * and port, model, version and name. Online and same-LAN state are kept as the strings received
 * and turned into booleans only on demand by isOnline and isLocal. Unlike the other records here
 * it does not extend BaseBo, so it carries no delete flag or update time.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 网关表，包含主网关的小网关
 */
public class GatewayServer implements Serializable {

    private static final long serialVersionUID = -8903131675174942846L;
    /**
     * 网关id
     */
    private String uid;

    /**
     * 用户id
     */
    private String userId;

    /**
     * 主网关id
     */
    private String mainUid;

    /**
     * 网关是否在线("YES"表示在线)
     */
    private String isOnlineStr;

    /**
     * 是否和APP在同一局域网("YES"表示同一局域网)
     */
    private String isLocalStr;

    /**
     * 网关类型
     */
    private String model;

    /**
     * 局域网IP号(网关所接于的局域网IP)
     */
    private String localIP;

    /**
     * 局域网端口(网关提供的局域网端口)
     */
    private int localPort;

    /**
     * 版本号
     */
    private int versionId;

    /**
     * 网关名
     */
    private String userName;

    public GatewayServer() {
    }

    /**
     * Argument order puts mainUid before uid, the reverse of the field order, and both are
     * Strings, so swapped arguments still compile. Each value goes through its setter, so
     * overriding a setter changes what construction stores.
     */
    public GatewayServer(String mainUid, String uid, String isOnline,
                         String isLocal, String localIP, int localPort, int versionId, String userId,
                         String userName, String model) {
        super();
        setMainUid(mainUid);
        setUid(uid);
        setIsOnlineStr(isOnline);
        setIsLocalStr(isLocal);
        setLocalIP(localIP);
        setLocalPort(localPort);
        setVersionId(versionId);
        setUserId(userId);
        setUserName(userName);
        setModel(model);
    }



    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMainUid() {
        return mainUid;
    }

    public void setMainUid(String mainUid) {
        this.mainUid = mainUid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getIsOnlineStr() {
        return isOnlineStr;
    }

    public void setIsOnlineStr(String isOnlineStr) {
        this.isOnlineStr = isOnlineStr;
    }

    public String getIsLocalStr() {
        return isLocalStr;
    }

    public void setIsLocalStr(String isLocalStr) {
        this.isLocalStr = isLocalStr;
    }

    public String getLocalIP() {
        return localIP;
    }

    public void setLocalIP(String localIP) {
        this.localIP = localIP;
    }

    public int getLocalPort() {
        return localPort;
    }

    public void setLocalPort(int localPort) {
        this.localPort = localPort;
    }


    public void setVersionId(int versionId) {
        this.versionId = versionId;
    }

    public int getVersionId() {
        return versionId;
    }

    /**
     * Compares case-sensitively with the exact text "YES": "YES" gives true, while "yes", "Y",
     * "TRUE" or null give false. Calling equals on the literal avoids a NullPointerException when
     * isOnlineStr was never set.
     */
    public boolean isOnline() {
        return "YES".equals(isOnlineStr);
    }

    /**
     * Applies the same exact "YES" test as isOnline to isLocalStr, so an unset flag yields false.
     */
    public boolean isLocal() {
        return "YES".equals(isLocalStr);
    }


    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public String toString() {
        // Prints the raw flag strings rather than the booleans, so a lowercase "yes" shows here
        // even though isOnline returns false for it.
        return "GatewayServer{" +
                "uid='" + uid + '\'' +
                ", userId='" + userId + '\'' +
                ", mainUid='" + mainUid + '\'' +
                ", isOnlineStr='" + isOnlineStr + '\'' +
                ", isLocalStr='" + isLocalStr + '\'' +
                ", model='" + model + '\'' +
                ", localIP='" + localIP + '\'' +
                ", localPort=" + localPort +
                ", versionId=" + versionId +
                '}';
    }


}
