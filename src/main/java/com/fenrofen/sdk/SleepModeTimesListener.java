/*
 * Runs after an earlier device operation. On success the controller applies the stored times
 * setting, using the same callback. On failure the caller receives code 102 with the message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

/** @lambda SleepModeTimesListener — calls controller.setSleepModeTimesImpl on success, onFailed(102) on failure */
public final class SleepModeTimesListener implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    /**
     * Kept from construction so it can be handed to the controller once the earlier step succeeds.
     */
    public final String timesSetting;
    public final ISetDeviceParamsCallback callback;

    public SleepModeTimesListener(FenrofenDeviceController controller, String timesSetting, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.timesSetting = timesSetting;
        this.callback = callback;
    }

    @Override
    public final void onFailed(String errorMessage) {
        callback.onFailed(102, errorMessage);
    }

    @Override
    public final void onSuccess(String response) {
        // The response text is ignored; the controller reports the final result.
        controller.setSleepModeTimesImpl(timesSetting, callback);
    }
}
