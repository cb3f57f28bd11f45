/*
 * Adapts a string-result callback to a device-parameter callback. On success the sleet delay is
 * stored in the voice-bell section of the user's cached device parameters, then success is
 * reported. Errors are forwarded with their code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SleetDelayStringCallback implements IStringResultCallback {
    public final ISetDeviceParamsCallback callback;
    public final FenrofenUser user;
    public final int sleetDelay;

    public SleetDelayStringCallback(FenrofenUser toBeEncapsulated, int i, ISetDeviceParamsCallback iSetDeviceParamsCallback) {
        this.user = toBeEncapsulated;
        this.sleetDelay = i;
        this.callback = iSetDeviceParamsCallback;
    }

    @Override
    public final void onSuccess(String result) {
        // The store is skipped when no parameters are cached, but success is still reported.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.voiceBellParams.setSleetDelay(this.sleetDelay);
        }
        this.callback.onSuccess();
    }

    @Override
    public final void onError(int code, String message) {
        this.callback.onFailed(code, message);
    }
}
