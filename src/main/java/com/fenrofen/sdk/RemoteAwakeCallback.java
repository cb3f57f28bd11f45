package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 * On success stores the submitted remote awake value in the user's cached device params, if any,
 * and reports success. Failure passes through to {@link #callback}.
 */
public final class RemoteAwakeCallback implements IStringResultCallback {

    public final FenrofenUser user;
    public final int awakeEnable;
    public final ISetDeviceParamsCallback callback;

    public RemoteAwakeCallback(FenrofenUser user, int awakeEnable, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.awakeEnable = awakeEnable;
        this.callback = callback;
    }

    /**
     * The cache is written only on success and only if mDeviceParams exists; the caller is told
     * success either way.
     */
    @Override
    public final void onSuccess(String result) {
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setRemoteAwakeAvailable(this.awakeEnable);
        }
        this.callback.onSuccess();
    }

    /**
     * An error leaves the cache untouched.
     */
    @Override
    public final void onError(int errorCode, String result) {
        this.callback.onFailed(errorCode, result);
    }
}
