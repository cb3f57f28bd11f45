package com.fenrofen.sdk.listener;

/**
 * Told when the video stream has closed.
 */
public interface FenrofenDeviceVideoStopListener {
    void onVideoClosed(int code);
}
