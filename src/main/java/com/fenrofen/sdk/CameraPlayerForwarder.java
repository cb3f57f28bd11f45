package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.dormelin.ppsplayer.CameraPlayerListener;

/** @lambda CameraPlayerForwarder — PPFailureError calls listener.onFailed(msg); PPSuccessHandler calls listener.onSuccess(msg) */
public final class CameraPlayerForwarder implements CameraPlayerListener {
    /**
     * Passes player callbacks to FenrofenDeviceListener with the message unchanged; failures get no
     * error code added.
     */
    public final FenrofenDeviceListener listener;

    public CameraPlayerForwarder(FenrofenDeviceListener listener) {
        this.listener = listener;
    }

    @Override
    public final void PPFailureError(String message) {
        listener.onFailed(message);
    }

    @Override
    public final void PPSuccessHandler(String message) {
        listener.onSuccess(message);
    }
}
