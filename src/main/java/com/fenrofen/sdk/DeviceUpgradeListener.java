/*
 * Passes the player library's P2P result for starting a device upgrade on to an
 * IDeviceUpgradeCallback, logging each outcome under the controller's TAG before the callback
 * runs.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IDeviceUpgradeCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class DeviceUpgradeListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final IDeviceUpgradeCallback callback;

    public DeviceUpgradeListener(FenrofenDeviceController controller, IDeviceUpgradeCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public final void PPFailureError(String message) {
        // A failure is logged and then reported with the fixed code -1 and the player's message
        // unchanged.
        PrefixLogger.logWithPrefix("--->DeviceUpgradeStart--P2P-Failed: ", message, controller.TAG);
        (callback).onFailed(-1, message);
    }

    @Override
    public final void PPSuccessHandler(String response) {
        // The response text is only logged, because the callback's onSuccess takes no payload.
        PrefixLogger.logWithPrefix("--->DeviceUpgradeStart--P2P-Success: ", response, controller.TAG);
        (callback).onSuccess();
    }
}
