/*
 * Runs once an earlier device operation has finished. On success it asks the controller to perform
 * the reboot, passing the same callback along. On failure the caller gets code 102 with the
 * message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

/** @lambda DevicesRebootListener — calls controller.setDevicesRebootImpl on success, onFailed(102) on failure */
public final class DevicesRebootListener implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final ISetDeviceParamsCallback callback;

    public DevicesRebootListener(FenrofenDeviceController controller, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public final void onFailed(String errorMessage) {
        callback.onFailed(102, errorMessage);
    }

    @Override
    public final void onSuccess(String response) {
        // The response text is ignored; from here the controller reports the result through the
        // same callback.
        controller.setDevicesRebootImpl(callback);
    }
}
