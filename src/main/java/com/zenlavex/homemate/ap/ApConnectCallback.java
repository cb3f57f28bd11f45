/*
 * Declares the two callbacks reporting whether connecting to an AP succeeded or failed.
 */
package com.zenlavex.homemate.ap;

/**
 * @Description 提供AP连接成功与失败的回调
 */
public interface ApConnectCallback {
    void onConnectSuccess();

    void onConnectFail();
}
