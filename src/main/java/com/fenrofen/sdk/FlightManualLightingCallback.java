/*
 * Reports the result of a P2P request that sets the manual lighting duration of the flight light.
 * The player calls PPSuccessHandler or PPFailureError, and each path logs under the controller's
 * TAG before notifying callback.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class FlightManualLightingCallback implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final int value;
    public final ISetDeviceParamsCallback callback;

    public FlightManualLightingCallback(FenrofenDeviceController controller, int value, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.value = value;
        this.callback = callback;
    }

    @Override
    public final void PPSuccessHandler(String successMsg) {
        String tag = controller.TAG;
        LogHelper.logWithValues(new StringBuilder("--->setFlightManualLightingDuration--P2P--enable: "), value,
                "; successMsg: ", successMsg, tag);
        callback.onSuccess();
    }

    @Override
    public final void PPFailureError(String errorMsg) {
        String tag = controller.TAG;
        // Unlike the success log, the failure log leaves out value; the caller gets code -1 with
        // the raw player message.
        PrefixLogger.logWithPrefix("--->setFlightManualLightingDuration--P2P: ; errorMsg: ", errorMsg, tag);
        callback.onFailed(-1, errorMsg);
    }
}
