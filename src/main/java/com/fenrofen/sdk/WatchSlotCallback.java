/*
 * Applies a watch-position change locally once the device confirms it. The reply text is ignored,
 * and the stored WatchPosition goes into the user's cached device parameters through setWatchSlot
 * if that cache exists. Success is reported regardless, and errors forward their code and message
 * unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.WatchPosition;
import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class WatchSlotCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final WatchPosition position;
    public final ISetDeviceParamsCallback callback;

    public WatchSlotCallback(FenrofenUser user, WatchPosition position, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.position = position;
        this.callback = callback;
    }

    @Override
    public void onSuccess(String msg) {
        if (user.mDeviceParams != null) {
            user.mDeviceParams.setWatchSlot(position);
        }
        callback.onSuccess();
    }

    @Override
    public void onError(int errCode, String errMsg) {
        callback.onFailed(errCode, errMsg);
    }
}
