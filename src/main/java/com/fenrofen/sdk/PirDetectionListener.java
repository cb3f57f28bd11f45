/*
 * Reports the result of a peer-to-peer PIR detection write to an ISetDeviceParamsCallback. Both
 * outcomes are logged with the requested enable flag and sensitivity under the controller's tag
 * before the callback runs. A failure reaches the caller as code -1 with the player's message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class PirDetectionListener implements CameraPlayerListener {
    /**
     * Used only for its TAG in the log lines.
     */
    public final FenrofenDeviceController controller;
    public final int pirEnable;
    public final int sensitivity;
    public final ISetDeviceParamsCallback callback;

    public PirDetectionListener(FenrofenDeviceController controller, int pirEnable, int sensitivity, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.pirEnable = pirEnable;
        this.sensitivity = sensitivity;
        this.callback = callback;
    }

    @Override
    public final void PPFailureError(String errorMsg) {
        LogHelper.logWithValues(new StringBuilder().append("--->setPirDetection--P2P: pirDetEnable: ").append(this.pirEnable).append("; sensitivity: "), this.sensitivity, "; errorMsg: ", errorMsg, this.controller.TAG);
        this.callback.onFailed(-1, errorMsg);
    }

    @Override
    public final void PPSuccessHandler(String successMsg) {
        LogHelper.logWithValues(new StringBuilder().append("--->setPirDetection--P2P: pirDetEnable: ").append(this.pirEnable).append("; sensitivity: "), this.sensitivity, "; successMsg: ", successMsg, this.controller.TAG);
        // A success only notifies the caller, and no cached device parameters are changed here.
        this.callback.onSuccess();
    }
}
