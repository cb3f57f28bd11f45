package com.dormelin.listener;

/**
 * @Description: iot服务器返回结果
 */
public interface FenrofenIotListener {

    /**
     * @param recv    the kind of result (login, logout, device status ...)
     * @param json    the result data
     * @param retCode > 0 success, otherwise the error code
     */
    void onReceived(int recv, String json, int retCode);
}
