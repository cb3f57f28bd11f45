package com.dormelin.ppsplayer;

/**
 * @Description: 回放拖动(seek)完成回调
 */
public interface CameraPlayerVideoSeekListener {

    /**
     * @param timestamp 拖动后开始播放的时间(ms)
     */
    void onVideoSeek(long timestamp);

}
