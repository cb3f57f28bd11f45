/*
 * Chains a second step after a preceding device operation. On success it calls
 * setFlightSoundLightAlarmEnableImpl with the same channel and callback, and the final result
 * comes from that call. On failure it ends the chain with code 102.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class FlightSoundLightAlarmListener implements FenrofenDeviceListener
{
    public final FenrofenDeviceController controller;
    public final int channel;
    public final ISetDeviceParamsCallback callback;

    public FlightSoundLightAlarmListener(FenrofenDeviceController controller, int channel, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.channel = channel;
        this.callback = callback;
    }

    @Override
    public void onFailed(String errorMsg) {
        callback.onFailed(102, errorMsg);
    }

    @Override
    public void onSuccess(String successMsg) {
        // The success message is dropped. The callback hears nothing here and gets its result from
        // the impl call.
        controller.setFlightSoundLightAlarmEnableImpl(channel, callback);
    }
}
