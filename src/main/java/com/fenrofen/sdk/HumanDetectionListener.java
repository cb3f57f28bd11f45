/*
 * Reports the P2P result of a human detection setting to a params callback, logging the detection
 * enable and frame enable values under the controller's tag. A player failure becomes onFailed
 * with code -1 and the raw message. A success calls the no-argument onSuccess, so the success
 * message is only logged and never reaches the caller.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class HumanDetectionListener implements CameraPlayerListener {

    public final FenrofenDeviceController controller;
    public final int value;
    /**
     * Kept only for the log lines below; neither callback path passes it on.
     */
    public final int frameEnable;
    public final ISetDeviceParamsCallback callback;

    public HumanDetectionListener(FenrofenDeviceController controller, int value, int frameEnable, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.value = value;
        this.frameEnable = frameEnable;
        this.callback = callback;
    }

    @Override
    public final void PPFailureError(String errorMsg) {
        String tag = this.controller.TAG;
        LogHelper.logWithValues(new StringBuilder("--->setHumanDetection--P2P: humanDetEnable: ").append(this.value)
                .append("; humanFrameEnable: "), this.frameEnable, "; errorMsg: ", errorMsg, tag);
        this.callback.onFailed(-1, errorMsg);
    }

    @Override
    public final void PPSuccessHandler(String successMsg) {
        String tag = this.controller.TAG;
        LogHelper.logWithValues(new StringBuilder("--->setHumanDetection--P2P: humanDetEnable: ").append(this.value)
                .append("; humanFrameEnable: "), this.frameEnable, "; successMsg: ", successMsg, tag);
        this.callback.onSuccess();
    }
}
