/*
 * Reports the result of setting the time format enable over P2P. Both outcomes are first logged
 * with a prefix under the controller's tag. A failure then maps to onFailed with code -1, and a
 * success maps to a plain onSuccess.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

/** @lambda TimeFormatEnableListener — PPFailureError→LogMessageHelper.logWithPrefix+onFailed; PPSuccessHandler→LogMessageHelper.logWithPrefix+onSuccess */
public final class TimeFormatEnableListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final ISetDeviceParamsCallback callback;

    public TimeFormatEnableListener(FenrofenDeviceController controller, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public final void PPFailureError(String errorMessage) {
        PrefixLogger.logWithPrefix("--->setTimeFormatEnable--P2P--errorMsg: ", errorMessage, controller.TAG);
        callback.onFailed(-1, errorMessage);
    }

    @Override
    public final void PPSuccessHandler(String successMsg) {
        // The success message is only logged; none of its content is checked before success is
        // reported.
        PrefixLogger.logWithPrefix("--->setTimeFormatEnable--P2P--successMsg: ", successMsg, controller.TAG);
        callback.onSuccess();
    }
}
