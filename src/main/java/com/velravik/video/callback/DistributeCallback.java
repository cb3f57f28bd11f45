package com.velravik.video.callback;

import com.velravik.sdk.device.bean.AvData;
import com.velravik.sdk.device.constant.MsgType;

public interface DistributeCallback {
    void onAudioDataReceive(String cn, MsgType type, AvData avData);
    void onDistributeAvData(String str, AvData avData);
    void onStartRecord(String fileName, int type, OnRecordInitResultCallback callback);
    default void onStopRecord() { // optional: only recorders act on it }
    void release();
}
