package com.dormelin.ppsplayer;

/**
 * @Description: 解码出一帧的回调
 */
public interface PPSDecodeFrameAvailableListener {

    /**
     * @param timestamp 帧的时间戳
     */
    void onFrameAvailable(long timestamp);

}
