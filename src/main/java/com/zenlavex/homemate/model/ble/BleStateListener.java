/*
 * Package-private callbacks for the environment problems a BLE connection attempt reports;
 * BleConnectManager's BleStateCallback extends them.
 */
package com.zenlavex.homemate.model.ble;

interface BleStateListener {
    /**
     * 蓝牙功能未打开
     */
    void onBluetoothDisabled();

    /**
     * 位置服务未打开
     */
    void onLocationDisabled();

    /**
     * 应用没有获取到需要的权限
     */
    void onPermissionDenied();


    /**
     * 蓝牙超时
     */
    void onRetryTimeout();

    /**
     * 位置权限被关闭
     */
    void onError();
}
