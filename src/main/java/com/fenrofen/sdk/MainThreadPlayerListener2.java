/*
 * Hands both player outcomes to the listener through FenrofenExecutors.runOnMainThread, with the
 * message string unchanged. Nothing is logged, and no other state is read or written.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.utils.FenrofenExecutors;

/** Delivers player results to the listener on the main thread. */
public final class MainThreadPlayerListener2 implements CameraPlayerListener {

    public final FenrofenDeviceListener listener;

    public MainThreadPlayerListener2(FenrofenDeviceListener listener) {
        this.listener = listener;
    }

    @Override
    public final void PPFailureError(String errorMsg) {
        FenrofenExecutors.runOnMainThread(() -> listener.onFailed(errorMsg));
    }

    @Override
    public final void PPSuccessHandler(String successMsg) {
        FenrofenExecutors.runOnMainThread(() -> { listener.onSuccess((successMsg)); });
    }
}
