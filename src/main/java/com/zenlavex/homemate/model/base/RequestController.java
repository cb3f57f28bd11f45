package com.zenlavex.homemate.model.base;

/**
 * 发起请求的接口.
 */

public interface RequestController {
    /**
     * 发起请求
     *
     * @param uid        请求的uid,可能是网关的,也可能是用户的
     * @param isReconect 是否重连
     * @param isLocal    是否局域网模式
     * @param data       发送的数据
     */
    void sendRequest(String uid, boolean isReconect, boolean isLocal, String data);

    /**
     * 使用指定的配置请求
     *
     * @param uid        请求的uid,可能是网关的,也可能是用户的
     * @param isReconect 是否重连
     * @param config     请求的配置
     */
    void requestWithConfig(String uid, boolean isReconect, RequestConfig config);

    /**
     * RemoteServer 连接状态
     */
    boolean isConnected();

    /**
     * 判断网关是否在线
     *
     * @param hubId 需要判断的id
     * @return true在线连接，false未连接
     */
    boolean isHubOnline(String hubId);
}
