/*
 * Waits for a preceding device step before setting relay enable. On success it calls the
 * controller's setRelayEnableImpl with the stored value and callback, so that callback hears the
 * final outcome.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class RelayEnableReadyListener implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final int relayValue;
    public final ISetDeviceParamsCallback callback;

    public RelayEnableReadyListener(FenrofenDeviceController controller, int relayValue, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.relayValue = relayValue;
        this.callback = callback;
    }

    @Override
    public void onFailed(String message) {
        // A failed preceding step is reported with code 102 and its message, and
        // setRelayEnableImpl is not called.
        this.callback.onFailed(102, message);
    }

    @Override
    public void onSuccess(String result) {
        this.controller.setRelayEnableImpl(this.relayValue, this.callback);
    }
}
