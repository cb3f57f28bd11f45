/*
 * Mutable record of one reconnect attempt to a hub or the server: uid, command, request config,
 * reconnect and login type, force flag, listener, and hub and server results.
 * ReconnectManager2.createReconnectAction fills one through the no-argument constructor and
 * setters before queueing it on ReconnectManager, and the same instance is passed to
 * ReconnectListener and ReconnectCallback methods. No field is synchronized.
 */
package com.zenlavex.homemate.core.reconnect;

import com.zenlavex.homemate.bo.Command2;
import com.zenlavex.homemate.model.base.RequestConfig;

/**
 * 重连动作参数
 *
 */
public class ReconnectAction {
    /**
     * Written into RequestConfig.target by createReconnectAction: TARGET_SERVER for the uid
     * server, TARGET_HUB otherwise.
     */
    public static final int TARGET_HUB = 0;
    public static final int TARGET_SERVER = 1;

    /**
     * createReconnectAction sets RECONNECT_TYPE_LOCAL for both hub and server actions.
     */
    public static final int RECONNECT_TYPE_LOCAL = 0;
    public static final int RECONNECT_TYPE_SERVER = 1;
    /**
     * loginType starts at 0, the value of LOGIN_TYPE_HUB, until setLoginType changes it.
     */
    private static final int LOGIN_TYPE_HUB = 0;
    private static final int LOGIN_TYPE_SERVER = 1;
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
    private int currentTarget;
    private Command2 command;
    /**
     * Both results start at -1, so a result never set differs from a result of 0.
     */
    private int reconnectHubResult = -1;
    private int reconnectServerResult = -1;//本地或者云端登录结果

    /**
     * Public fields read and written directly, without accessors; both default to false and appear
     * in toString.
     */
    public boolean isObtainServerDomain = false;

    /**
     * 云端socket通道正常，但hub通道有问题
     */
    public boolean isSocketNormalButCmdFail = false;
    /**
     * ReconnectManager2 sets itself here before queueing, to receive onReconnectFinished.
     */
    private ReconnectListener reconnectListener;

    /**
     * 获取命令
     */
    public Command2 getCommand() {
        return command;
    }

    /**
     * 设置命令
     */
    public void setCommand(Command2 command) {
        this.command = command;
    }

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

    /**
     * True if either the action's own config or its command's config sets isNoNeedNetwork; a null
     * config or command counts as false rather than failing.
     */
    public boolean isNoNeedNetwork() {
        return (requestConfig != null && requestConfig.isNoNeedNetwork)
                || (command != null && command.getRequestConfig() != null && command.getRequestConfig().isNoNeedNetwork);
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

    public int getReconnectHubResult() {
        return reconnectHubResult;
    }

    public void setReconnectHubResult(int reconnectHubResult) {
        this.reconnectHubResult = reconnectHubResult;
    }

    public int getReconnectServerResult() {
        return reconnectServerResult;
    }

    public void setReconnectServerResult(int reconnectServerResult) {
        this.reconnectServerResult = reconnectServerResult;
    }

    /**
     * Leaves loginType, currentTarget and command at their defaults and both results at -1.
     */
    public ReconnectAction(String uid, int cmd, RequestConfig requestConfig, int reconnectType, boolean force, ReconnectListener reconnectListener) {
        this.uid = uid;
        this.cmd = cmd;
        this.requestConfig = requestConfig;
        this.reconnectType = reconnectType;
        forceReconnect = force;
        this.reconnectListener = reconnectListener;
    }

    /**
     * All fields keep their defaults; createReconnectAction uses this and fills the rest with
     * setters.
     */
    public ReconnectAction() {
    }

    public ReconnectListener getReconnectListener() {
        return reconnectListener;
    }

    public void setReconnectListener(ReconnectListener reconnectListener) {
        this.reconnectListener = reconnectListener;
    }

    @Override
    public String toString() {
        // Prints the listener and command through their own toString, so logging an action also
        // logs those objects.
        return "ReconnectAction{" +
                "uid='" + uid + '\'' +
                " cmd=" + cmd +
                " reconnectType=" + reconnectType +
                " loginType=" + loginType +
                " forceReconnect=" + forceReconnect +
                " currentTarget=" + currentTarget +
                " requestConfig=" + requestConfig +
                " command=" + command +
                " reconnectHubResult=" + reconnectHubResult +
                " reconnectServerResult=" + reconnectServerResult +
                " isSocketNormalButCmdFail=" + isSocketNormalButCmdFail +
                " reconnectListener=" + reconnectListener +
                " isObtainServerDomain=" + isObtainServerDomain +
                '}';
    }
}
