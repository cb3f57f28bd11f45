/*
 * Turns the P2P player's reply to a wireless chime bind into the settings callback. Both kinds of
 * reply are logged under the controller's TAG. A failure then becomes onFailed with code -1 and
 * the message, and a success becomes onSuccess.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

/**
 *
 * 绑定无线铃铛的P2P回调
 *
 */
public final class P2pBindChimeListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final ISetDeviceParamsCallback callback;

    public P2pBindChimeListener(FenrofenDeviceController fenrofenDeviceController, ISetDeviceParamsCallback iSetDeviceParamsCallback) {
        this.controller = fenrofenDeviceController;
        this.callback = iSetDeviceParamsCallback;
    }

    @Override
    public final void PPFailureError(String message) {
        PrefixLogger.logWithPrefix("--->bindWirelessChime--P2P: errorMsg", message, this.controller.TAG);
        this.callback.onFailed(-1, message);
    }

    @Override
    public final void PPSuccessHandler(String result) {
        PrefixLogger.logWithPrefix("--->bindWirelessChime--P2P: successMsg", result, this.controller.TAG);
        // The success text is only logged; the callback receives no data.
        this.callback.onSuccess();
    }
}
