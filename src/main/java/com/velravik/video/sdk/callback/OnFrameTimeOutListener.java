/*
 * A single no-argument callback fired when a frame timed out.
 */
package com.velravik.video.sdk.callback;

public interface OnFrameTimeOutListener {
    void onFrameTimeOut();
}
