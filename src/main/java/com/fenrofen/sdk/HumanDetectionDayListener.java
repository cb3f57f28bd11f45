package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

/**
 * Reports the result of setting daytime human detection over P2P. Both outcomes are logged with
 * the requested value under the controller's tag.
 */
public final class HumanDetectionDayListener implements CameraPlayerListener {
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
        ValueLogHelper.logWithValues(new StringBuilder("--->setHumanDetectionDay--P2P: humanDetDayEnable: "),
                humanDetDayEnable, "; errorMsg: ", errorMsg, controller.TAG);
        this.callback.onFailed(-1, errorMsg);
    }

    @Override
    public final void PPSuccessHandler(String successMsg) {
        ValueLogHelper.logWithValues(new StringBuilder("--->setHumanDetectionDay--P2P: humanDetDayEnable: "),
                humanDetDayEnable, "; successMsg: ", successMsg, controller.TAG);
        this.callback.onSuccess();
    }
}
