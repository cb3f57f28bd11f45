package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class ChimeUriCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final String chimeUri;
    public final IStringResultCallback callback;

    public ChimeUriCallback(FenrofenUser user, IStringResultCallback callback, String chimeUri) {
        this.user = user;
        this.chimeUri = chimeUri;
        this.callback = callback;
    }

    /**
     * On error the stored chime URI is left as it was.
     */
    @Override
    public final void onError(int errorCode, String message) {
        this.callback.onError(errorCode, message);
    }

    /**
     * When the user has device params, the chime URI is stored on them before the caller hears of success.
     */
    @Override
    public final void onSuccess(String result) {
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setChimeMotionUri(this.chimeUri);
        }
        this.callback.onSuccess(result);
    }
}
