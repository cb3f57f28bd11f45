/*
 * Turns the P2P player's reply to a relay enable request into a parameter-set callback, first
 * logging each outcome's message under the controller's tag.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class RelayEnableP2pListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final ISetDeviceParamsCallback callback;

    public RelayEnableP2pListener(FenrofenDeviceController controller,
            ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void PPFailureError(String msg) {
        PrefixLogger.logWithPrefix("--->setRelayEnable--P2P--errorMsg: ", msg, controller.TAG);
        // The player supplies no numeric failure code, so -1 is reported.
        this.callback.onFailed(-1, msg);
    }

    @Override
    public void PPSuccessHandler(String msg) {
        PrefixLogger.logWithPrefix("--->setRelayEnable--P2P--successMsg: ", msg, controller.TAG);
        // No cache is updated here, and the device's success message is only logged.
        this.callback.onSuccess();
    }
}
