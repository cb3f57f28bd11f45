package com.velravik.video.callback;

import com.velravik.sdk.device.bean.AvData;
import com.velravik.sdk.device.constant.MsgType;

public interface DistributeCallback {
    default void onAudioDataReceive(String cn, MsgType type, AvData avData) { /* only audio consumers act on it */ }
    void onDistributeAvData(String deviceId, AvData avData);
    default void onStartRecord(String fileName, int type, OnRecordInitResultCallback callback) { /* only recorders act on it */ }
    default void onStopRecord() { /* only recorders act on it */ }
    void release();
}
