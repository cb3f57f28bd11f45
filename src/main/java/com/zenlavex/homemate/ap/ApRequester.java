/*
 * Declares submitting a command, stopping one request by serial, and stopping all requests.
 */
package com.zenlavex.homemate.ap;

/**
 * @Description
 * 提供socket请求接口
 */
public interface ApRequester {
    void submitRequest(ApCommand request);
    void stopRequest(long serial);
    void stopAllRequests();
}
