/*
 * Waits for a preceding request to succeed and then asks the manager to wake the given camera with
 * the stored tag. An error ends the chain silently, so no wake is attempted.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.CameraInfo;
import com.fenrofen.sdk.callback.IResultCallback;

public final class WakeDeviceCallback implements IResultCallback {
    public final FenrofenIotManager manager;
    public final CameraInfo cameraInfo;
    public final String tag;

    public WakeDeviceCallback(FenrofenIotManager manager, CameraInfo cameraInfo, String tag) {
        super();
        this.manager = manager;
        this.cameraInfo = cameraInfo;
        this.tag = tag;
    }

    @Override
    public final void onError(int code, String errorMsg) {
    }

    @Override
    public final void onSuccess() {
        this.manager.wakeDevice(this.cameraInfo, this.tag);
    }
}
