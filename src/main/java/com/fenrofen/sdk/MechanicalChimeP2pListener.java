/*
 * Turns a P2P player result for the mechanical-chime setting into a set-params callback result.
 * Each outcome first logs the status value and the raw message under the controller's tag, then
 * reports, so the log line is written before the caller reacts.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

/**
 * Logs and forwards the result of setting the mechanical chime over P2P.
 */
public final class MechanicalChimeP2pListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final int status;
    public final ISetDeviceParamsCallback callback;

    public MechanicalChimeP2pListener(FenrofenDeviceController controller, int i, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.status = i;
        this.callback = callback;
    }

    @Override
    public final void PPFailureError(String errorMessage) {
        String tag = controller.TAG;
        LogHelper.logWithValues(new StringBuilder("--->setMechanicalChimeEnable--P2P: status: "), status,
                "; errorMsg: ", errorMessage, tag);
        // The P2P listener gives no error code, so every failure reaches the caller as -1.
        callback.onFailed(-1, errorMessage);
    }

    @Override
    public final void PPSuccessHandler(String successMessage) {
        String tag = controller.TAG;
        LogHelper.logWithValues(new StringBuilder("--->setMechanicalChimeEnable--P2P: status: "), status,
                "; successMsg: ", successMessage, tag);
        callback.onSuccess();
    }
}
