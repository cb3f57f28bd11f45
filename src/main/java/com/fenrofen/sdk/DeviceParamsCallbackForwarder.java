/*
 * Relays both outcomes of a device-params setter to another callback of the same type, with the
 * code and message unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

/** @lambda DeviceParamsCallbackForwarder — forwards onFailed and onSuccess to callback */
public final class DeviceParamsCallbackForwarder implements ISetDeviceParamsCallback {
    /**
     * Every result this forwarder receives goes to this callback unchanged.
     */
    public final ISetDeviceParamsCallback callback;

    public DeviceParamsCallbackForwarder(ISetDeviceParamsCallback callback) {
        this.callback = callback;
    }

    @Override
    public final void onSuccess() {
        callback.onSuccess();
    }

    @Override
    public final void onFailed(int code, String errorMessage) {
        callback.onFailed(code, errorMessage);
    }
}
