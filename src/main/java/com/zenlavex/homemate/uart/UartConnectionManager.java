/*
 * Answers whether the lock with a given address is connected by asking the shared UartBleManager;
 * this singleton keeps no connection state of its own.
 */
package com.zenlavex.homemate.uart;

/**
 * 门锁蓝牙连接状态查询，连接由UartBleManager管理
 */
public class UartConnectionManager {
    private static final UartConnectionManager INSTANCE = new UartConnectionManager();

    private UartConnectionManager() {
    }

    public static UartConnectionManager getInstance() {
        return INSTANCE;
    }

    /**
     * @param address 门锁蓝牙地址
     * @return 是否已连上该门锁
     */
    public boolean isConnected(String address) {
        return UartBleManager.getInstance().isConnected(address);
    }
}
