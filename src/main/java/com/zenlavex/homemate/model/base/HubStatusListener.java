package com.zenlavex.homemate.model.base;

/**
 * 网关状态监听
 */
public interface HubStatusListener {

    /**
     * 网关状态修改时调用
     *
     * @param addr   网关地址
     * @param uid     网关uid
     * @param status 网关状态
     */
    void onStatus(String addr, String uid, int status);
}
