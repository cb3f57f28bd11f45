/*
 * Handles both steps of a daytime human detection change. As a device listener, success triggers
 * the controller's implementation with the stored enable value and caller callback, while failure
 * reports code 102. As a player listener, it logs the P2P reply under the controller's tag and
 * reports success, or failure with code -1.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class HumanDetectionDayListener implements CameraPlayerListener, FenrofenDeviceListener {
    public final FenrofenDeviceController controller;
    public final int humanDetDayEnable;
    public final ISetDeviceParamsCallback callback;

    public HumanDetectionDayListener(FenrofenDeviceController controller, int humanDetDayEnable, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.humanDetDayEnable = humanDetDayEnable;
        this.callback = callback;
    }

    @Override
    public final void PPFailureError(String errorMsg) {
        LogHelper.logWithValues(new StringBuilder("--->setHumanDetectionDay--P2P: humanDetDayEnable: "),
                humanDetDayEnable, "; errorMsg: ", errorMsg, controller.TAG);
        // -1 marks P2P failures, telling them apart from the 102 sent when the earlier
        // device-listener step fails.
        this.callback.onFailed(-1, errorMsg);
    }

    @Override
    public final void PPSuccessHandler(String successMsg) {
        LogHelper.logWithValues(new StringBuilder("--->setHumanDetectionDay--P2P: humanDetDayEnable: "),
                humanDetDayEnable, "; successMsg: ", successMsg, controller.TAG);
        this.callback.onSuccess();
    }


    @Override
    public void onFailed(String errorMsg) {
        this.callback.onFailed(102, errorMsg);
    }

    @Override
    public void onSuccess(String successMsg) {
        // The same callback is passed on so the final result reaches the original caller.
        this.controller.setHumanDetectionDayImpl(this.humanDetDayEnable, this.callback);
    }
}
