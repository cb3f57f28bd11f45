/*
 * Result callback that FenrofenDeviceBinder passes to the SDK's deleteDevice. It keeps the binder
 * reference but does nothing on success or on error.
 */
package com.zenlavex.homemate.device.fenrofen;

import com.fenrofen.sdk.callback.IResultCallback;

class DeleteDeviceCallback implements IResultCallback {
    final FenrofenDeviceBinder binder;

    DeleteDeviceCallback(final FenrofenDeviceBinder binder) {
        super();
        this.binder = binder;
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onError(int i, String s) {

    }
}
