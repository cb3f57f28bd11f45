/*
 * Posts player success and failure messages to the main thread before handing them to the wrapped
 * device listener. The listener therefore runs on the main thread whatever thread the player
 * reports on.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.utils.FenrofenExecutors;

public final class MainThreadResultListener implements CameraPlayerListener {
    public final FenrofenDeviceListener listener;

    public MainThreadResultListener(FenrofenDeviceListener listener) {
        this.listener = listener;
    }

    @Override
    public final void PPFailureError(final String msg) {
        // The message is captured as a final parameter so the posted Runnable can still read it
        // after this method has returned.
        FenrofenExecutors.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onFailed(msg);
            }
        });
    }

    @Override
    public final void PPSuccessHandler(final String msg) {
        FenrofenExecutors.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(msg);
            }
        });
    }
}
