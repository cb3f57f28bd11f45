/*
 * Completes a device packet ignore-set request: on success the requested ignoreSet string, not the
 * server reply, is written to the user's cached device params before the caller is notified, while
 * errors pass through unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class PacketIgnoreSetCallback implements IStringResultCallback {
    public final FenrofenUser user;
    public final String ignoreSet;
    public final ISetDeviceParamsCallback callback;

    public PacketIgnoreSetCallback(FenrofenUser user, String ignoreSet, ISetDeviceParamsCallback callback) {
        this.user = user;
        this.ignoreSet = ignoreSet;
        this.callback = callback;
    }

    @Override
    public void onError(int errorCode, String reason) {
        this.callback.onFailed(errorCode, reason);
    }

    @Override
    public void onSuccess(String baseJSONObject) {
        // With no cached params, only the caller is notified.
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setDevicePacketIgnoreSet(this.ignoreSet);
        }
        this.callback.onSuccess();
    }
}
