/*
 * Called with the new width and height when the window size changes.
 */
package com.velravik.video.sdk.callback;

public interface OnWindowSizeChangeListener {
    void onWindowSizeChange(int width, int height);
}
