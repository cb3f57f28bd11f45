package com.zenlavex.homemate.model.base;

/**
 * Gets session keys: from the server for the account, and from a hub for local control.
 */
public interface IRequestKey {
    /**
     * @param reconnectFirst   reconnect the server socket before asking
     * @param isObtainServerIp look the server address up again first
     */
    void requestServerKey(String userName, boolean reconnectFirst, boolean isObtainServerIp);

    void requestHubKey(String gatewayId, boolean reconnectFirst, RequestConfig requestConfig);

    boolean isDoingRequestServerKey();

    boolean isDoingRequestHubKey(String uid);
}
