/*
 * Reports the result of a P2P request that switches abnormal-noise inspection. The camera player
 * calls PPSuccessHandler or PPFailureError once the device answers. Each path logs the requested
 * value and the device message under the controller's TAG, then notifies the caller's callback.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class AbnormalNoiseCallback implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final int value;
    public final ISetDeviceParamsCallback callback;

    public AbnormalNoiseCallback(FenrofenDeviceController controller, int value, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public final void PPSuccessHandler(String successMsg) {
        String tag = controller.TAG;
        LogHelper.logWithValues(new StringBuilder("--->setAbnormalNoiseInspection--P2P: enable: "), value,
                "; successMsg: ", successMsg, tag);
        callback.onSuccess();
    }

    @Override
    public final void PPFailureError(String errorMsg) {
        String tag = controller.TAG;
        LogHelper.logWithValues(new StringBuilder("--->setAbnormalNoiseInspection--P2P: enable: "), value,
                "; errorMsg: ", errorMsg, tag);
        // Player errors carry no numeric code, so a failure always reaches the caller as code -1
        // with the raw player message.
        callback.onFailed(-1, errorMsg);
    }
}
