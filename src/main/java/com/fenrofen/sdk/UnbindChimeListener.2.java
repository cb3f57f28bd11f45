package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

/**
 * Maps the player's P2P unbind result onto the params callback, logging the message first.
 */
public final class UnbindChimeListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final ISetDeviceParamsCallback callback;

    public UnbindChimeListener(FenrofenDeviceController controller, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    /**
     * The player gives no code, so failures are reported as -1.
     */
    public final void PPFailureError(String message) {
        PlaybackLogger.logWithPrefix("--->unbindWirelessChime--P2P: errorMsg", message, this.controller.TAG);
        this.callback.onFailed(-1, message);
    }

    public final void PPSuccessHandler(String message) {
        PlaybackLogger.logWithPrefix("--->unbindWirelessChime--P2P: successMsg", message, this.controller.TAG);
        this.callback.onSuccess();
    }
}
