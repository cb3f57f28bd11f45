/*
 * Adapts the player library's CameraPlayerListener to a FenrofenDeviceListener, passing failure
 * messages and success play info strings through unchanged, with no logging or thread switch.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class PlaybackListenerForwarder implements CameraPlayerListener {
    public final FenrofenDeviceListener listener;

    public PlaybackListenerForwarder(FenrofenDeviceListener listener) {
        this.listener = listener;
    }

    @Override
    public final void PPFailureError(String message) {
        (listener).onFailed(message);
    }

    @Override
    public final void PPSuccessHandler(String playInfo) {
        (listener).onSuccess(playInfo);
    }
}
