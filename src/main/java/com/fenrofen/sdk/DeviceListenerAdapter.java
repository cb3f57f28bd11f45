/*
 * Lets one FenrofenDeviceListener receive results from the camera player layer.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.dormelin.ppsplayer.CameraPlayerListener;

/**
 * Adapts CameraPlayerListener to FenrofenDeviceListener, passing each message through unchanged.
 */
public final class DeviceListenerAdapter implements CameraPlayerListener {
    public final FenrofenDeviceListener listener;

    public DeviceListenerAdapter(final FenrofenDeviceListener listener) {
        this.listener = listener;
    }

    @Override
    public final void PPFailureError(String message) {
        // The listener is not null-checked, so a null listener makes both callbacks throw.
        this.listener.onFailed(message);
    }

    @Override
    public final void PPSuccessHandler(String result) {
        this.listener.onSuccess(result);
    }
}
