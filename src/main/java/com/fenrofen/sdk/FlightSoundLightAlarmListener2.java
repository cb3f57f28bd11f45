/*
 * Reports the player's reply to a flight sound-and-light alarm setting. Both outcomes are logged
 * under the controller's TAG with the raw message, then passed to an ISetDeviceParamsCallback:
 * failure as code -1 with the player's message, and success with no payload.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class FlightSoundLightAlarmListener2 implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final ISetDeviceParamsCallback callback;

    public FlightSoundLightAlarmListener2(FenrofenDeviceController controller, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void PPFailureError(String errorMsg) {
        PrefixLogger.logWithPrefix("--->setFlightSoundLightAlarmType--P2P--errorMsg: ", errorMsg, controller.TAG);
        this.callback.onFailed(-1, errorMsg);
    }

    @Override
    public void PPSuccessHandler(String successMsg) {
        PrefixLogger.logWithPrefix("--->setFlightSoundLightAlarmType--P2P--successMsg: ", successMsg, controller.TAG);
        // The success message is only logged; onSuccess carries no data.
        this.callback.onSuccess();
    }
}
