/*
 * Waits for a preceding device step, then writes one flight schedule. On success it passes the
 * stored index, start time, end time and callback to the controller's setFlightScheduleImpl. On
 * failure the write is never attempted.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class FlightScheduleListener2 implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final int scheduleIndex;
    public final String startTime;
    public final String endTime;
    public final ISetDeviceParamsCallback callback;

    public FlightScheduleListener2(FenrofenDeviceController controller, int scheduleIndex, String startTime, String endTime, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.scheduleIndex = scheduleIndex;
        this.startTime = startTime;
        this.endTime = endTime;
        this.callback = callback;
    }

    @Override
    public final void onSuccess(String data) {
        controller.setFlightScheduleImpl(scheduleIndex, startTime, endTime, callback);
    }

    @Override
    public final void onFailed(String msg) {
        // The caller's callback gets a fixed code 102 with the step's message unchanged.
        callback.onFailed(102, msg);
    }
}
