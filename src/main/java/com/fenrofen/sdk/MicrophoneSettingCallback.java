/*
 * Adapts a string-result callback to ISetDeviceParamsCallback for a microphone change. On success
 * it stores the microphone value in the user's cached parameters and calls onSuccess without the
 * result string. onError becomes onFailed with the same code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class MicrophoneSettingCallback implements IStringResultCallback {
    public final ISetDeviceParamsCallback callback;
    public final int microphone;
    public final FenrofenUser user;

    public MicrophoneSettingCallback(FenrofenUser user, int microphone, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.microphone = microphone;
        this.callback = callback;
    }

    @Override
    public void onError(int errorCode, String error) {
        this.callback.onFailed(errorCode, error);
    }

    @Override
    public void onSuccess(String result) {
        // No write happens when nothing is cached, but success is still reported.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setMicrophone(this.microphone);
        }
        this.callback.onSuccess();
    }
}
