/*
 * Reports the result of a P2P request that sets flight enable. Each outcome is logged with the
 * enable value and the device message, then passed on as onSuccess or as onFailed with code -1.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class FlightEnableP2pListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final int enableValue;
    public final ISetDeviceParamsCallback callback;

    public FlightEnableP2pListener(FenrofenDeviceController controller, int enableValue, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.enableValue = enableValue;
        this.callback = callback;
    }

    @Override
    public void PPFailureError(String errorMsg) {
        // Holds the value the request sent, so the log line shows which setting failed.
        LogHelper.logWithValues(new StringBuilder("--->setFlightEnable--P2P: enable: "), enableValue, "; errorMsg: ", errorMsg, this.controller.TAG);
        // The P2P layer gives no error code, so -1 stands in for every failure here.
        this.callback.onFailed(-1, errorMsg);
    }

    @Override
    public void PPSuccessHandler(String successMsg) {
        LogHelper.logWithValues(new StringBuilder("--->setFlightEnable--P2P: enable: "), enableValue, "; successMsg: ", successMsg, this.controller.TAG);
        this.callback.onSuccess();
    }
}
