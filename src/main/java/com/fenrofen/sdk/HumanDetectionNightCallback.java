/*
 * Handles the peer-to-peer reply to a night human-detection setting. Both outcomes are logged
 * under the controller's tag with the enable value, then mapped onto the caller's parameter-set
 * callback, with failures using code -1.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class HumanDetectionNightCallback implements CameraPlayerListener {

    public final ISetDeviceParamsCallback callback;
    public final FenrofenDeviceController controller;
    public final int enable;

    public HumanDetectionNightCallback(FenrofenDeviceController controller, int enable, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.enable = enable;
        this.callback = callback;
    }

    @Override
    public final void PPFailureError(String error) {
        // LogHelper appends the value and the strings, so an enable of 1 with error "timeout" logs
        // "--->setHumanDetectionNight--P2P: humanDetNightEnable: 1; errorMsg: timeout".
        LogHelper.logWithValues(new StringBuilder("--->setHumanDetectionNight--P2P: humanDetNightEnable: "), this.enable, "; errorMsg: ", error, this.controller.TAG);
        this.callback.onFailed(-1, error);
    }

    @Override
    public final void PPSuccessHandler(String result) {
        LogHelper.logWithValues(new StringBuilder("--->setHumanDetectionNight--P2P: humanDetNightEnable: "), this.enable, "; successMsg: ", result, this.controller.TAG);
        this.callback.onSuccess();
    }
}
