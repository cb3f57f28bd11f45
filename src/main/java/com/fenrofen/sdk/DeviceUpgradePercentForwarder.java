/*
 * Relays upgrade-percent results unchanged to a wrapped callback of the same type, forwarding the
 * failure code and message or the success percentage exactly as received.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IDeviceUpgradePercentCallback;

public final class DeviceUpgradePercentForwarder implements IDeviceUpgradePercentCallback {
    public final IDeviceUpgradePercentCallback callback;

    public DeviceUpgradePercentForwarder(IDeviceUpgradePercentCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFailed(int code, String message) {
        callback.onFailed(code, message);
    }

    @Override
    public void onSuccess(int percent) {
        callback.onSuccess(percent);
    }
}
