/*
 * Reports the result of a P2P battery unlock request. Each outcome is logged under the
 * controller's TAG, then turned into onSuccess, or into onFailed with the fixed code -1, since the
 * P2P reply carries only a message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class UnlockBatteryP2pListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final ISetDeviceParamsCallback callback;

    public UnlockBatteryP2pListener(FenrofenDeviceController controller, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void PPFailureError(String errorMsg) {
        PrefixLogger.logWithPrefix("--->unlockBattery--P2P: errorMsg", errorMsg, this.controller.TAG);
        this.callback.onFailed(-1, errorMsg);
    }

    @Override
    public void PPSuccessHandler(String successMsg) {
        PrefixLogger.logWithPrefix("--->unlockBattery--P2P: successMsg", successMsg, this.controller.TAG);
        this.callback.onSuccess();
    }
}
