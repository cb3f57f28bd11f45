package com.dormelin.ppsplayer;

/**
 * @Description: 播放器/设备命令的结果回调, 结果为字符串(通常是json)
 */
public interface CameraPlayerListener {

    /**
     * 成功
     */
    void PPSuccessHandler(String successMsg);

    /**
     * 失败
     */
    void PPFailureError(String errorMsg);

}
