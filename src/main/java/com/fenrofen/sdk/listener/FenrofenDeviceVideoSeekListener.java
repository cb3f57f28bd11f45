package com.fenrofen.sdk.listener;

/**
 * Told when a seek in the video is done.
 */
public interface FenrofenDeviceVideoSeekListener {
    void onVideoSeek();
}
