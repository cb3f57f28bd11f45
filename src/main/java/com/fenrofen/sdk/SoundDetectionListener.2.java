package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

/**
 * On success applies the sound-detection setting through the controller; a
 * failure is reported with code 102.
 */
public final class SoundDetectionListener implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final int firstValue;
    public final int secondValue;
    public final ISetDeviceParamsCallback callback;

    public SoundDetectionListener(FenrofenDeviceController controller, int i, int i2, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.firstValue = i;
        this.secondValue = i2;
        this.callback = callback;
    }

    @Override
    public final void onFailed(String s) {
        // A failed preliminary step is reported as 102, and the setting is never applied.
        callback.onFailed(102, s);
    }

    @Override
    public final void onSuccess(String s) {
        // The impl call is responsible for reporting to callback, so this listener never calls
        // onSuccess itself.
        controller.setSoundDetectionImpl(firstValue, secondValue, callback);
    }
}
