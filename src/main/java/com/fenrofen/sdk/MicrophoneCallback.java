/*
 * Wraps a parameter-set callback so that a successful microphone change stores the new value in
 * the user's cached device params before the caller is notified. Failures are forwarded unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class MicrophoneCallback implements ISetDeviceParamsCallback {
    public final FenrofenUser user;
    public final int microphone;
    public final ISetDeviceParamsCallback callback;

    public MicrophoneCallback(FenrofenUser user, int microphone, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.microphone = microphone;
        this.callback = callback;
    }

    @Override
    public void onFailed(int code, String message) {
        this.callback.onFailed(code, message);
    }

    @Override
    public void onSuccess() {
        // A null cache skips only the write, and onSuccess is still called.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setMicrophone(this.microphone);
        }
        this.callback.onSuccess();
    }
}
