/*
 * Device-listener step before setting the speaker. Success calls the controller's speaker
 * implementation with the stored value and the same callback, which then owns the final outcome.
 * Failure ends the request with code 102 and the message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class SpeakerSetListener implements FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final int speakerValue;
    public final ISetDeviceParamsCallback callback;

    public SpeakerSetListener(FenrofenDeviceController c, int speakerValue, ISetDeviceParamsCallback callback) {
        this.controller = c;
        this.speakerValue = speakerValue;
        this.callback = callback;
    }

    @Override
    public final void onFailed(String message) {
        callback.onFailed(102, message);
    }

    @Override
    public final void onSuccess(String result) {
        controller.setSpeakerImpl(speakerValue, callback);
    }
}
