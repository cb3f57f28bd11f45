/*
 * Receives the player's P2P reply to a cry detection change, logs the requested enable value with
 * the reply text under the controller's tag, and turns the reply into a set-device-params result.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class CryDetectionP2pListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final int cryDetEnable;
    public final ISetDeviceParamsCallback callback;

    public CryDetectionP2pListener(FenrofenDeviceController controller, int cryDetEnable, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.cryDetEnable = cryDetEnable;
        this.callback = callback;
    }

    @Override
    public final void PPFailureError(String errorMsg) {
        LogHelper.logWithValues(new StringBuilder("--->setCryDetection--P2P: cryDetEnable: "), cryDetEnable,
                "; errorMsg: ", errorMsg, controller.TAG);
        // P2P errors carry no numeric code, so -1 is reported, unlike the 102 used for
        // device-listener failures.
        this.callback.onFailed(-1, errorMsg);
    }

    @Override
    public final void PPSuccessHandler(String successMsg) {
        LogHelper.logWithValues(new StringBuilder("--->setCryDetection--P2P: cryDetEnable: "), cryDetEnable,
                "; successMsg: ", successMsg, controller.TAG);
        // The success text is only logged; the caller gets a bare success.
        this.callback.onSuccess();
    }
}
