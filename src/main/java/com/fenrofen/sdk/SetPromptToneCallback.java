/*
 * Completes the prompt tone setting: on success the selected tone is written to the user's cached
 * device parameters and success is reported; errors pass through with code and message unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SetPromptToneCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int promptTone;
    public final ISetDeviceParamsCallback callback;

    public SetPromptToneCallback(FenrofenUser user, int promptTone, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.promptTone = promptTone;
        this.callback = callback;
    }

    @Override
    public final void onError(int code, String message) {
        (callback).onFailed(code, message);
    }

    @Override
    public final void onSuccess(String result) {
        // With no cached parameters the write is skipped, but success is still reported.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setPromptToneSelected(promptTone);
        }
        (callback).onSuccess();
    }
}
