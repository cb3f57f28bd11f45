/*
 * Gives older callers static access to the gateway password cache, passing both the read and the
 * clear straight to the inherited GatewayPasswordCache methods.
 */
package com.zenlavex.homemate.ble.core;

/**
 * 当前蓝牙连接使用的密钥：即所连网关（门锁）的密码，加密位为1的帧用它加解密。
 * 密钥由GatewayPasswordCache缓存，这里是旧调用方使用的名字。
 */
public class BleSecretkey extends GatewayPasswordCache {

    /**
     * @return 当前密钥（16进制字符串），未绑定网关时为空字符串
     */
    public static String getCurrentKey() {
        return getPassword();
    }

    /**
     * 切换账号、断开或重新扫描时清除密钥，下次使用时重新查询
     */
    public static void clearCurrentKey() {
        clearPassword();
    }
}
