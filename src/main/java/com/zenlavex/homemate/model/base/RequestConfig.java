package com.zenlavex.homemate.model.base;

import android.content.Context;

import com.zenlavex.homemate.bo.RequestConf;
import com.zenlavex.homemate.common.lib.log.MyLogger;
import com.zenlavex.homemate.core.LoginSessionManager;
import com.zenlavex.homemate.sharedPreferences.SocketModeCache;
import com.zenlavex.homemate.socket.SocketConnectionManager;
import com.zenlavex.homemate.util.NetworkUtil;

import java.io.Serializable;

/**
 * Describes how a request is routed, using int codes named by the toString helpers: state 0 all, 1
 * local, 2 server; type 0 normal, 1 onlyRequest, 2 requestOnce; target 0 gateway, 1 server. Static
 * factories build the common presets. getHubConfig and getDefaultRequestTarget pick gateway or
 * server from the network type, the hub's cached socket mode and the login and connection state.
 */
public class RequestConfig implements Serializable {

    /**
     * 状态，离线、在线
     */
    public int state;

    /**
     * 操作类型：正常、只请求、请求一次
     */
    public int type = 0;

    /**
     * 操作目标：网关、服务器
     */
    public int target;

    /**
     * 操作目标：网关、服务器
     */
    public int originalTarget;

    /**
     * -1 means not set; 0 is shown as Login and 1 as RK.
     */
    public int reconnectType = -1;

    public boolean isNoNeedNetwork = false;

    public RequestConf requestConf;

    private String stateToString(int state) {
        switch (state) {
            case 0:
                return "all";
            case 1:
                return "local";
            case 2:
                return "server";
        }
        return "unknow-"+state;
    }

    private String typeToString(int type) {
        switch (type) {
            case 0:
                return "normal";
            case 1:
                return "onlyRequest";
            case 2:
                return "requestOnce";

        }
        return "unknow-"+type;
    }

    private String targetToString(int target) {
        switch (target) {
            case 0:
                return "gateway";
            case 1:
                return "server";

        }
        return "unknow-"+target;
    }

    /**
     * @return 标记重连接类型：Login或RK
     */
    private String reconnectTypeToString(int type) {
        switch (type) {
            case 0:
                return "Login";
            case 1:
                return "RK";
            default:
                return "Not set";
        }
    }

    /**
     * Overwrites state, target, type and isNoNeedNetwork of the first argument with the second's
     * values, and requestConf only when the second has one; originalTarget and reconnectType are
     * kept. The first argument is changed and returned, and a null second argument returns it
     * untouched.
     */
    public static RequestConfig compatRequestConfig(RequestConfig requestConfig,
                                                    RequestConfig config) {
        if (config == null) {
            return requestConfig;
        }
        requestConfig.state = config.state;
        requestConfig.target = config.target;
        requestConfig.type = config.type;
        requestConfig.target = config.target;
        requestConfig.isNoNeedNetwork = config.isNoNeedNetwork;
        if(config.requestConf != null){
            requestConfig.requestConf = config.requestConf;
        }
        return requestConfig;
    }

    /**
     * Local-only preset: state 1, target gateway, normal type.
     */
    public static RequestConfig getOnlyLocalConfig(boolean isNoNeedNetwork) {
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.state = 1;
        requestConfig.target = 0;
        requestConfig.type = 0;
        requestConfig.isNoNeedNetwork = isNoNeedNetwork;
        return requestConfig;
    }

    public static RequestConfig getOnlyLocalConfig() {
        return getOnlyLocalConfig(false);
    }

    /**
     * Remote-only preset: state 2, target server, normal type, network required.
     */
    public static RequestConfig getOnlyRemoteConfig() {
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.state = 2;
        requestConfig.target = 1;
        requestConfig.type = 0;
        requestConfig.isNoNeedNetwork = false;
        return requestConfig;
    }

    /**
     * 获取请求状态、类型配置，这里的目标是可选值，供各个服务判断
     *
     * @param context 上下文
     * @return 外网：服务器，局域网：网关
     */
    public static RequestConfig getAllRequestStateConfig(Context context, String hubId) {
        // State 0 allows any path. The target is a preference computed by getDefaultRequestTarget,
        // and isNoNeedNetwork stays false.
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.state = 0;
        requestConfig.target = getDefaultRequestTarget(context, hubId);
        requestConfig.type = 0;
        return requestConfig;
    }

    /**
     * 获取网关请求状态、类型配置。
     *
     * @param context 上下文
     * @return 外网：服务器，局域网：网关
     */
    public static RequestConfig getHubConfig(Context context, String hubId) {
        RequestConfig requestConfig = new RequestConfig();
        int networkStatus = NetworkUtil.getNetworkType(context);

        // Network types 1 and 3 allow any path and use the gateway only when the hub's socket mode
        // is 0; every other network type forces the server. For example, type 1 with socket mode 0
        // gives state 0 and target 0.
        if (networkStatus == 1 || networkStatus == 3) {
            requestConfig.state = 0;
            if (SocketModeCache.getSocketMode(context, hubId) == 0) {
                requestConfig.target = 0;
            } else {
                requestConfig.target = 1;
            }
        } else {
            requestConfig.state = 2;
            requestConfig.target = 1;
        }

        requestConfig.type = 0;
        requestConfig.isNoNeedNetwork = false;
        return requestConfig;
    }

    /**
     * 获取网关的请求目标，这里的发送的目标不存在可选项，供Socket层发送
     *
     * @param context 上下文
     * @return 外网：服务器(1)，局域网：网关(0)
     */
    public static int getDefaultRequestTarget(Context context, String hubId) {
        // Returns 0 (gateway) only when all of these hold: the network type is not 2, the hub's
        // socket mode is 0, the server socket is down, no current user is logged in, and the hub
        // is logged in with its uid connected. Any other case returns 1. For example, with the
        // server socket connected the result is 1 even in socket mode 0.
        int networkType = NetworkUtil.getNetworkType(context);
        boolean isLocal = false;
        if (networkType != 2) {
            //RK用户还没有登录，或者是Socket连接状态出现问题的时候，可以直接使用Local
            if (SocketModeCache.getSocketMode(context, hubId) == 0) {
                if (!SocketConnectionManager.getInstance().isServerConnected() &&
                        !LoginSessionManager.getInstance(context).isCurrentUserLoggedIn()) {
                    if (LoginSessionManager.isUserLoggedIn(context, hubId) && SocketConnectionManager.getInstance()
                            .isUidConnected(hubId)) {
                        isLocal = true;
                        MyLogger.kLog().i("Hub" + hubId + " is logined at local mode.");
                    } else {
                        MyLogger.kLog().d("Hub" + hubId + " is not logined or socket is disconned,try server first.");
                    }
                }
            } else {
                MyLogger.kLog().d("Try server first.");
            }

        }
        return isLocal ? 0 : 1;
    }


    @Override
    public String toString() {
        return "RequestConfig{" +
                "state=" + stateToString(state) +
                ", type=" + typeToString(type) +
                ", target=" + targetToString(target) +
                ", originalTarget=" + targetToString(originalTarget) +
                ", reconnectType=" + reconnectTypeToString(reconnectType) +
                ", isNoNeedNetwork=" + isNoNeedNetwork +
                ", requestConf=" + requestConf +
                '}';
    }
}
