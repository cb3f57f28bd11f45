package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.dormelin.ppsplayer.CameraPlayerListener;

/**
 * Plain bridge from player callbacks to a FenrofenDeviceListener; no logging, and messages pass
 * through unchanged.
 */
public final class PlayerListenerAdapter implements CameraPlayerListener {
    public final FenrofenDeviceListener listener;

    public PlayerListenerAdapter(FenrofenDeviceListener listener) {
        this.listener = listener;
    }

    @Override
    public void PPFailureError(String error) {
        listener.onFailed(error);
    }

    @Override
    public void PPSuccessHandler(String success) {
        listener.onSuccess(success);
    }
}
