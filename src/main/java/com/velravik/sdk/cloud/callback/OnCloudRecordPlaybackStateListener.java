/*
 * Callback interface told when cloud record playback ends or fails.
 */
package com.velravik.sdk.cloud.callback;

public interface OnCloudRecordPlaybackStateListener {
    void onPlaybackEnd();
    void onPlaybackError();
}
