/*
 * Defers setting the alarm frequency until the device listener succeeds. It then hands the stored
 * frequency and callback to the controller's setAlarmFrequencyImpl, which reports the final
 * outcome itself. The string given to onSuccess is ignored.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

// On success sets the alarm frequency; on failure reports callback.onFailed(102, msg).
public final class SetAlarmFrequencyListener implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final int frequency;
    public final ISetDeviceParamsCallback callback;

    public SetAlarmFrequencyListener(FenrofenDeviceController controller, int frequency, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.frequency = frequency;
        this.callback = callback;
    }

    @Override
    public final void onFailed(String errorMsg) {
        callback.onFailed(102, errorMsg);
    }

    @Override
    public final void onSuccess(String mediaId) {
        controller.setAlarmFrequencyImpl(this.frequency, this.callback);
    }
}
