/*
 * Relays the outcome of a peer-to-peer alarm-frequency write to an ISetDeviceParamsCallback. Each
 * outcome is first logged with the requested frequency and the reply text under the controller's
 * tag. A failure reaches the callback with the fixed code -1 and the player's message, and a
 * success carries no payload.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class AlarmFrequencyListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    /**
     * Kept only so the log lines can show which value was requested.
     */
    public final int alarmFrequency;
    public final ISetDeviceParamsCallback callback;

    public AlarmFrequencyListener(FenrofenDeviceController controller, int alarmFrequency, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.alarmFrequency = alarmFrequency;
        this.callback = callback;
    }

    @Override
    public final void PPFailureError(String errorMsg) {
        // Unlike the cached-parameter callbacks, neither outcome here updates any stored device
        // parameters.
        LogHelper.logWithValues(new StringBuilder().append("--->setAlarmFrequency--P2P: alarmFrequency: "), this.alarmFrequency, "; errorMsg: ", errorMsg, this.controller.TAG);
        this.callback.onFailed(-1, errorMsg);
    }

    @Override
    public final void PPSuccessHandler(String successMsg) {
        LogHelper.logWithValues(new StringBuilder().append("--->setAlarmFrequency--P2P: alarmFrequency: "), this.alarmFrequency, "; successMsg: ", successMsg, this.controller.TAG);
        this.callback.onSuccess();
    }
}
