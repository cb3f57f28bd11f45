package com.velravik.video.sdk.callback;

public interface OnWindowSizeChangeListener {
    void onWindowSizeChange(int iValue, int iValue1);
}
