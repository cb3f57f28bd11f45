/*
 * Callback interface for fetching cloud record frames: it receives either a failure message or
 * frame data, and the frame data handler returns a boolean.
 */
package com.velravik.sdk.cloud.callback;

import com.velravik.video.jni.CloudPlayback.RecordFrameData;

public interface OnCloudRecordObtainFramesListener {
    void onObtainFailed(String str);
    boolean onObtainFrameDatasCallback(String str, RecordFrameData recordFrameData);
}
