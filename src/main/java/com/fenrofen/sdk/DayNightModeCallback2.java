/*
 * Reports the P2P answer to a day/night mode command to an ISetDeviceParamsCallback, after logging
 * the mode and the player's text under the controller's TAG.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

/**
 * P2P callback for setDayNightMode.
 * Handles success and failure.
 */
public final class DayNightModeCallback2 implements CameraPlayerListener {
    /**
     * Used only for its TAG, which is read at each answer.
     */
    public final FenrofenDeviceController controller;
    public final int dayNightMode;
    public final ISetDeviceParamsCallback callback;

    public DayNightModeCallback2(FenrofenDeviceController controller, int dayNightMode,
                         ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.dayNightMode = dayNightMode;
        this.callback = callback;
    }

    @Override
    public void PPSuccessHandler(String successMsg) {
        String tag = controller.TAG;
        LogHelper.logWithValues(new StringBuilder("--->setDayNightMode--P2P: dayNightMode: "), dayNightMode,
                "; successMsg: ", successMsg, tag);
        // Success drops the player's text, because the callback's onSuccess takes no arguments.
        callback.onSuccess();
    }

    @Override
    public void PPFailureError(String errorMsg) {
        String tag = controller.TAG;
        LogHelper.logWithValues(new StringBuilder("--->setDayNightMode--P2P: dayNightMode: "), dayNightMode,
                "; errorMsg: ", errorMsg, tag);
        // Failure carries code -1 with the player's message, unlike SetParamsCommandListener's
        // PPSPLAYER_REQUEST_FAILED.
        callback.onFailed(-1, errorMsg);
    }
}
