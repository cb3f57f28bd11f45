/*
 * Runs a deferred alarm-times write once a FenrofenDeviceListener reports success. Success hands
 * the stored time and callback to the controller's setAlarmTimesImpl, and failure reports code 102
 * with the message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class AlarmTimesListener implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final String time;
    public final ISetDeviceParamsCallback callback;

    public AlarmTimesListener(FenrofenDeviceController controller, String time, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.time = time;
        this.callback = callback;
    }

    public final void onFailed(String message) {
        this.callback.onFailed(102, message);
    }

    /**
     * The result string is ignored; success alone triggers the write.
     */
    public final void onSuccess(String result) {
        this.controller.setAlarmTimesImpl(this.time, this.callback);
    }
}
