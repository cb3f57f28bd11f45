/*
 * Keeps the cached recording-audio flag in step with the device. The flag is written only after
 * the request succeeds, so a rejected request never leaves the cache showing a state the device
 * refused.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

// On success:
//   - if user.mDeviceParams != null: setRec_audio_en(value)
//   - notify callback.onSuccess()
// On error: forward -> callback.onFailed(code, msg).
public final class RecAudioEnableCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final int enable;
    public final ISetDeviceParamsCallback callback;

    public RecAudioEnableCallback(FenrofenUser user, int enable, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.enable = enable;
        this.callback = callback;
    }

    @Override
    public final void onError(int errorCode, String msg) {
        callback.onFailed(errorCode, msg);
    }

    @Override
    public final void onSuccess(String cloudMsg) {
        // If no params are cached, the write is skipped and the caller still gets onSuccess. The
        // cloudMsg text is not used.
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setRec_audio_en(enable);
        }
        callback.onSuccess();
    }
}
