package com.zenlavex.homemate.model.base;

/**
 * 接口数据的监听器
 */
public interface ResultListener {
    /**
     * @param message 数据
     */
    void onDeviceResult(String message, int times);

}
