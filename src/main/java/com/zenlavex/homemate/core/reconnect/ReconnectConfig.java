/*
 * Plain holder of reconnect settings, with a getter and setter for each field and a toString for
 * logging: uid, command type, request config, reconnect and login type, force flag and current
 * target. It has no behaviour beyond storage.
 */
package com.zenlavex.homemate.core.reconnect;

import com.zenlavex.homemate.model.base.RequestConfig;

/**
 * 重连配置参数
 */
public class ReconnectConfig {
    /**
     * Same values as ReconnectAction.TARGET_SERVER and TARGET_HUB.
     */
    public static final int TYPE_SERVER = 1;

    public static final int TYPE_HUB = 0;

    /**
     * LOGIN_TYPE_SERVER and LOGIN_TYPE_LOCAL are both 1, so a stored loginType of 1 cannot tell
     * them apart; only 0, LOGIN_TYPE_HUB, is distinct.
     */
    public static final int LOGIN_TYPE_SERVER = 1;//使用服务器登录
    public static final int LOGIN_TYPE_HUB = 0;//使用hub登录
    public static final int LOGIN_TYPE_LOCAL = 1;//使用本地socket登录
    /**
     * 正在重连的hub或者server的UID
     */
    private String uid;
    /**
     * 命令类型
     */
    private int cmd;
    private RequestConfig requestConfig;
    /**
     * 重连类型
     */
    private int reconnectType;
    /**
     * 通过什么方式进行登录重连
     */
    private int loginType;
    /**
     * 是否强制重连
     */
    private boolean forceReconnect;
    /**
     * Defaults to 0, the value of TYPE_HUB, just as reconnectType and loginType default to hub
     * values.
     */
    private int currentTarget;

    public int getCurrentTarget() {
        return currentTarget;
    }

    public void setCurrentTarget(int currentTarget) {
        this.currentTarget = currentTarget;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getReconnectType() {
        return reconnectType;
    }

    public void setReconnectType(int reconnectType) {
        this.reconnectType = reconnectType;
    }

    public RequestConfig getRequestConfig() {
        return requestConfig;
    }

    public void setRequestConfig(RequestConfig requestConfig) {
        this.requestConfig = requestConfig;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public boolean isForceReconnect() {
        return forceReconnect;
    }

    public void setForceReconnect(boolean forceReconnect) {
        this.forceReconnect = forceReconnect;
    }

    @Override
    public String toString() {
        // Lists every field, including the request config through its own toString.
        return "ReconnectConfig{" +
                "uid='" + uid + '\'' +
                ", cmd=" + cmd +
                ", requestConfig=" + requestConfig +
                ", reconnectType=" + reconnectType +
                ", loginType=" + loginType +
                ", forceReconnect=" + forceReconnect +
                ", currentTarget=" + currentTarget +
                '}';
    }
}
