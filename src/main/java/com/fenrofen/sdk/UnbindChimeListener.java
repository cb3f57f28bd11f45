/*
 * Serves two roles in unbinding a wireless chime. As a device listener, success of a preceding
 * step starts the controller's unbindWirelessChimeImpl and failure reaches the callback with code
 * 102; as a player listener, it logs the P2P reply under the controller's tag and reports success,
 * or failure with code -1, to the same callback.
 */
package com.fenrofen.sdk;

import com.dormelin.ppsplayer.CameraPlayerListener;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class UnbindChimeListener implements FenrofenDeviceListener, CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final ISetDeviceParamsCallback callback;

    public UnbindChimeListener(FenrofenDeviceController controller, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public final void onFailed(String deviceId) {
        callback.onFailed(102, deviceId);
    }

    @Override
    public final void onSuccess(String deviceId) {
        controller.unbindWirelessChimeImpl(callback);
    }


    public final void PPFailureError(String message) {
        PrefixLogger.logWithPrefix("--->unbindWirelessChime--P2P: errorMsg", message, this.controller.TAG);
        this.callback.onFailed(-1, message);
    }

    public final void PPSuccessHandler(String message) {
        PrefixLogger.logWithPrefix("--->unbindWirelessChime--P2P: successMsg", message, this.controller.TAG);
        this.callback.onSuccess();
    }
}
