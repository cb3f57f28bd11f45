/*
 * Wraps a parameter-set callback so that a successful speaker volume change stores the volume in
 * the user's cached device params before the caller hears of it. Failures are forwarded as is.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class SpeakVolumeCallback implements ISetDeviceParamsCallback {
    public final FenrofenUser user;
    public final int speakVolume;
    public final ISetDeviceParamsCallback callback;

    public SpeakVolumeCallback(FenrofenUser user, int speakVolume, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.speakVolume = speakVolume;
        this.callback = callback;
    }

    @Override
    public void onFailed(int code, String error) {
        callback.onFailed(code, error);
    }

    @Override
    public void onSuccess() {
        // When nothing is cached, the write is skipped and success is still reported.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setSpeakVolume(speakVolume);
        }
        callback.onSuccess();
    }
}
