package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.dormelin.ppsplayer.CameraPlayerListener;

/**
 * Bridges P2P player results to a FenrofenDeviceListener and passes both success and failure messages
 * through unchanged.
 */
public final class DeviceListenerAdapter2 implements CameraPlayerListener {
    public final FenrofenDeviceListener listener;

    public DeviceListenerAdapter2(FenrofenDeviceListener listener) {
        this.listener = listener;
    }

    @Override
    public final void PPFailureError(String errorMsg) {
        this.listener.onFailed(errorMsg);
    }

    @Override
    public final void PPSuccessHandler(String successMsg) {
        this.listener.onSuccess(successMsg);
    }
}
