/*
 * Reports the player's reply to a PIR detection sensitivity setting. Both outcomes are logged
 * under the controller's TAG together with the requested sensitivity and the raw message. The
 * outcome is then passed to an ISetDeviceParamsCallback: failure as code -1 with the player's
 * message, and success with no payload.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class PirSensitivityPlayerListener implements CameraPlayerListener {
    public final int pirSensitivity;
    public final FenrofenDeviceController controller;


    public PirSensitivityPlayerListener(FenrofenDeviceController controller, int pirSensitivity, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.pirSensitivity = pirSensitivity;
        this.callback = callback;
    }

    /**
     * This field is declared below the constructor, but it is final and is assigned there like the
     * others.
     */
    public final ISetDeviceParamsCallback callback;

    @Override
    public void PPFailureError(String errorMsg) {
        // The log line starts with the requested sensitivity, so a failure can be matched to the
        // value that was being set.
        LogHelper.logWithValues(new StringBuilder().append("--->setPirDetectionSensitivity--P2P: pirDetSensitivity: "), pirSensitivity, "; errorMsg: ", errorMsg, controller.TAG);
        callback.onFailed(-1, errorMsg);
    }

    @Override
    public void PPSuccessHandler(String successMsg) {
        LogHelper.logWithValues(new StringBuilder().append("--->setPirDetectionSensitivity--P2P: pirDetSensitivity: "), pirSensitivity, "; successMsg: ", successMsg, controller.TAG);
        callback.onSuccess();
    }
}
