/*
 * Device listener that chains into the time-lapse recording query. When the preceding device
 * operation succeeds it calls the controller's getTimeLapseRecordingInfo with the stored value and
 * callback. On failure it reports code 102 with the message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ITimeLapseRecordingCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class TimeLapseRecordingListener implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final int value;
    public final ITimeLapseRecordingCallback callback;

    public TimeLapseRecordingListener(FenrofenDeviceController toBeEncapsulated, int i, ITimeLapseRecordingCallback iTimeLapseRecordingCallback) {
        this.controller = toBeEncapsulated;
        this.value = i;
        this.callback = iTimeLapseRecordingCallback;
    }

    @Override
    public final void onSuccess(String result) {
        this.controller.getTimeLapseRecordingInfo(this.value, this.callback);
    }

    @Override
    public final void onFailed(String message) {
        this.callback.onFailed(102, message);
    }
}
