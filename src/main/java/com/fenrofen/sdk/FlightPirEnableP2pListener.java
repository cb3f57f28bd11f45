/*
 * Receives the P2P player's answer to a flight PIR enable request, logs it under the controller's
 * TAG and forwards the outcome to the caller. Failures reach the callback as code -1 with the
 * player's message; success carries no data, so the result string only reaches the log.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class FlightPirEnableP2pListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final ISetDeviceParamsCallback callback;
    public final int enable;

    public FlightPirEnableP2pListener(FenrofenDeviceController fenrofenDeviceController, int enable, ISetDeviceParamsCallback iSetDeviceParamsCallback) {
        this.controller = fenrofenDeviceController;
        this.enable = enable;
        this.callback = iSetDeviceParamsCallback;
    }

    @Override
    public void PPFailureError(String message) {
        PrefixLogger.logWithPrefix("--->setFlightPirEnable--P2P: ; errorMsg: ", message, this.controller.TAG);
        this.callback.onFailed(-1, message);
    }

    @Override
    public void PPSuccessHandler(String result) {
        // The log line includes the enable value that was sent, so a logged success can be matched
        // to the requested state.
        LogHelper.logWithValues(new StringBuilder("--->setFlightPirEnable--P2P--enable: "), this.enable, "; successMsg: ", result, this.controller.TAG);
        this.callback.onSuccess();
    }
}
