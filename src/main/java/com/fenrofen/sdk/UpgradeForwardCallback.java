/*
 * Bridges IStringResultCallback to IDeviceUpgradeCallback for an upgrade request. On success the
 * reply text is discarded; the error code and message pass through unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IDeviceUpgradeCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class UpgradeForwardCallback implements IStringResultCallback {
    public final IDeviceUpgradeCallback callback;

    public UpgradeForwardCallback(IDeviceUpgradeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onError(int errorCode, String error) {
        this.callback.onFailed(errorCode, error);
    }

    @Override
    public void onSuccess(String result) {
        this.callback.onSuccess();
    }
}
