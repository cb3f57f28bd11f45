package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class SoundLightTypeCallback implements ISetDeviceParamsCallback {
    public final FenrofenUser user;
    public final int soundLightType;
    public final ISetDeviceParamsCallback callback;

    public SoundLightTypeCallback(FenrofenUser user, int val, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.soundLightType = val;
        this.callback = callback;
    }

    @Override
    public final void onSuccess() {
        // The type is cached only after the device accepts it and only when params exist. Success
        // is reported either way, and failure leaves the cache untouched.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setSoundLightType(this.soundLightType);
        }

        this.callback.onSuccess();
    }

    @Override
    public final void onFailed(int code, String msg) {
        this.callback.onFailed(code, msg);
    }
}
