package com.dormelin.ppsplayer;

/**
 * @Description: 对讲录音音量回调
 */
public interface CameraPlayerRecordVolumeListener {

    /**
     * 录音音量
     */
    void onCameraPlayerRecordvolume(int volume);

    /**
     * 录音出错
     */
    void error(String errorMsg);

}
