/*
 * Chains two steps: it listens for a first device call and, only if that call succeeds, sets the
 * flight sound/light alarm type through the controller.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class FlightSoundAlarmListener implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final int flightSoundAlarm;
    public final ISetDeviceParamsCallback callback;

    public FlightSoundAlarmListener(FenrofenDeviceController controller, int flightSoundAlarm, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.flightSoundAlarm = flightSoundAlarm;
        this.callback = callback;
    }

    /**
     * A failure of the first step ends the chain and is reported with the fixed code 102.
     */
    @Override
    public final void onFailed(String message) {
        (callback).onFailed(102, message);
    }

    @Override
    public final void onSuccess(String response) {
        // The response text is discarded; the stored alarm value and the same callback go to the
        // second step, which reports the final result.
        controller.setFlightSoundLightAlarmTypeImpl(flightSoundAlarm, callback);
    }
}
