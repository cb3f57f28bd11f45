/*
 * Wraps a string-result callback so that a successful laser-switch set first stores the value in
 * the user's cached device parameters, then forwards the raw result string. Errors pass through
 * unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class LaserSwitchStringCallback implements IStringResultCallback {
    public final IStringResultCallback callback;
    public final FenrofenUser user;
    public final int laserSwitch;

    /**
     * Argument order is value, user, callback, unlike the sibling wrappers that take the user
     * first.
     */
    public LaserSwitchStringCallback(int i, FenrofenUser toBeEncapsulated, IStringResultCallback iStringResultCallback) {
        this.laserSwitch = i;
        this.user = toBeEncapsulated;
        this.callback = iStringResultCallback;
    }

    @Override
    public final void onSuccess(String result) {
        if (this.user.mDeviceParams != null) {
            this.user.mDeviceParams.setLaserSwitch(this.laserSwitch);
        }
        this.callback.onSuccess(result);
    }

    @Override
    public final void onError(int code, String message) {
        this.callback.onError(code, message);
    }
}
