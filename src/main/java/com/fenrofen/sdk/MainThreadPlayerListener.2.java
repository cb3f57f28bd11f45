package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.utils.FenrofenExecutors;

public final class MainThreadPlayerListener implements CameraPlayerListener {
    public final FenrofenDeviceListener listener;

    public MainThreadPlayerListener(FenrofenDeviceListener listener) {
        this.listener = listener;
    }

    @Override
    public void PPSuccessHandler(String str) {
        // Both outcomes are posted to the main thread rather than delivered on the thread that
        // called back.
        FenrofenExecutors.runOnMainThread(new SuccessNotifier3(this, str));
    }

    @Override
    public void PPFailureError(String str) {
        FenrofenExecutors.runOnMainThread(new FailureNotifyRunnable(this, str));
    }
}
