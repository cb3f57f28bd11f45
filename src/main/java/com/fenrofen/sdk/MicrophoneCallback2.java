/*
 * Waits for a preceding device step, then applies the microphone setting. On failure the caller's
 * callback gets code 102 with the message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class MicrophoneCallback2 implements FenrofenDeviceListener {

    public final FenrofenDeviceController controller;

    public final int enabled;

    public final ISetDeviceParamsCallback callback;

    public MicrophoneCallback2(FenrofenDeviceController controller, int enabled, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.enabled = enabled;
        this.callback = callback;
    }

    @Override
    public final void onFailed(String errorMsg) {
        this.callback.onFailed(102, errorMsg);
    }

    @Override
    public final void onSuccess(String response) {
        // The response string is ignored, and only the stored enabled value and callback go to the
        // controller's setMicroPhoneImpl.
        controller.setMicroPhoneImpl(enabled, callback);
    }
}
