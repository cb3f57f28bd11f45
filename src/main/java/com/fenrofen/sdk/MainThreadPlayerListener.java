/*
 * Moves the camera player's results onto the main thread. Each failure or success message is
 * posted with runOnMainThread, so the device listener is called there instead of on the player's
 * calling thread.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.utils.FenrofenExecutors;

public final class MainThreadPlayerListener implements CameraPlayerListener {
    public final FenrofenDeviceListener listener;

    public MainThreadPlayerListener(FenrofenDeviceListener fenrofenDeviceListener) {
        this.listener = fenrofenDeviceListener;
    }

    @Override
    public final void PPFailureError(String msg) {
        FenrofenExecutors.runOnMainThread(() -> { listener.onFailed((msg)); });
    }

    @Override
    public final void PPSuccessHandler(String msg) {
        // Success is posted through SuccessNotifier, which receives this wrapper and the message.
        FenrofenExecutors.runOnMainThread(new SuccessNotifier(this, msg));
    }
}
