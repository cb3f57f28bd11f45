/*
 * Completes a speaker setting write. On success it copies the sent value into the user's cached
 * device parameters when present, then notifies the caller. Errors are forwarded with their code
 * and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SpeakerCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int speaker;
    public final ISetDeviceParamsCallback callback;

    public SpeakerCallback(FenrofenUser user, int speaker, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.speaker = speaker;
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String message) {
        this.callback.onFailed(code, message);
    }

    @Override
    public final void onSuccess(String result) {
        // If no parameters are cached, only the callback fires.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setSpeaker(this.speaker);
        }
        this.callback.onSuccess();
    }
}
