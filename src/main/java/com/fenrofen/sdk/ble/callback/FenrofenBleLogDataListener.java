package com.fenrofen.sdk.ble.callback;

import androidx.annotation.NonNull;

/**
 * 设备日志数据监听器。
 */
public interface FenrofenBleLogDataListener extends FenrofenBleCommonDataListener {
    /**
     * 收到设备日志数据。
     *
     * @param deviceId 设备 ID
     * @param bytes 日志内容对应的原始字节数组
     * @param log 日志数据起始偏移
     * @param total 日志数据长度
     */
    void onLogDataCallback(@NonNull String deviceId, byte[] bytes, int log, int total);
}
