/*
 * Runs the relay status step only after a preceding device operation succeeds: onSuccess calls the
 * controller's setRelayStatusImpl with the stored relay channel and callback, while onFailed
 * passes the failure message to the callback with code 102.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class RelayStatusListener implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final int relayChannel;
    public final ISetDeviceParamsCallback callback;

    public RelayStatusListener(FenrofenDeviceController controller, int i, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.relayChannel = i;
        this.callback = callback;
    }

    @Override
    public final void onFailed(String message) {
        callback.onFailed(102, message);
    }

    @Override
    public final void onSuccess(String result) {
        controller.setRelayStatusImpl(relayChannel, callback);
    }
}
