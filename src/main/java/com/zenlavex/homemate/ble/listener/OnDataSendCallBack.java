package com.zenlavex.homemate.ble.listener;

/**
 * 蓝牙分包发送进度回调
 */
public interface OnDataSendCallBack {

    /**
     * @param address  设备地址
     * @param progress 已发送的字节数
     * @param total    总字节数
     */
    void onProgress(String address, long progress, long total);

    /**
     * 全部发送完成
     */
    void onFinish();
}
