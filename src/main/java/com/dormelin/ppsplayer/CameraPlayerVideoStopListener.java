package com.dormelin.ppsplayer;

/**
 * @Description: 预览/回放视频被设备端关闭的回调
 */
public interface CameraPlayerVideoStopListener {

    /**
     * @param videoId 被关闭的视频通道
     */
    void onVideoStop(int videoId);

}
