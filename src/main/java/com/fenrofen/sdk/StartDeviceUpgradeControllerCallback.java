/*
 * Adds no behaviour of its own: onFailed, with its code and message, and onSuccess go straight to
 * the wrapped caller-supplied callback, which must be non-null when either is called.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IDeviceUpgradeCallback;

/**
 * Forwards the upgrade result unchanged to the caller-supplied device upgrade
 * callback.
 */
public final class StartDeviceUpgradeControllerCallback implements IDeviceUpgradeCallback {
    public final IDeviceUpgradeCallback callback;

    public StartDeviceUpgradeControllerCallback(IDeviceUpgradeCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onFailed(int code, String message) {
        callback.onFailed(code, message);
    }

    @Override
    public final void onSuccess() {
        callback.onSuccess();
    }
}
