/*
 * On success, stores the watch position list in the user's cached device params and then calls the
 * caller's onSuccess. Failures go straight to onFailed with the same code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

import java.util.List;

public final class WatchPositionCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final List watchPositions;
    public final ISetDeviceParamsCallback callback;

    public WatchPositionCallback(FenrofenUser fenrofenUser, List list, ISetDeviceParamsCallback iSetDeviceParamsCallback) {
        this.user = fenrofenUser;
        this.watchPositions = list;
        this.callback = iSetDeviceParamsCallback;
    }

    @Override
    public final void onError(int code, String message) {
        this.callback.onFailed(code, message);
    }

    @Override
    public final void onSuccess(String result) {
        if (this.user.mDeviceParams != null) {
            // The cache update needs loaded params; without them only success is reported.
            this.user.mDeviceParams.setWatchPositionList(this.watchPositions);
        }
        this.callback.onSuccess();
    }
}
