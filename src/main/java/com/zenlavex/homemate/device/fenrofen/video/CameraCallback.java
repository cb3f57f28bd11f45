/*
 * Receives the outcomes of starting and stopping voice talk and of loading camera info, each with
 * a result code and error message.
 */
package com.zenlavex.homemate.device.fenrofen.video;

import com.fenrofen.sdk.bean.CameraInfo;

public interface CameraCallback {

    /**
     * 开启对讲结果
     */
    void onTalkStarted(int result, String errMsg);

    /**
     * 停止对讲结果
     */
    void onTalkStopped(int result, String errMsg);

    /**
     * 查询到摄像头信息
     */
    void onCameraInfoLoaded(int result, String errMsg, CameraInfo cameraInfo);

}
