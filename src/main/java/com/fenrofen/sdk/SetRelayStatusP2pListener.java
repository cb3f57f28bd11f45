/*
 * Reports the result of a P2P request that sets relay status. It logs the device message under the
 * controller's TAG, then calls onSuccess, or onFailed with code -1, since the P2P failure carries
 * only a message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class SetRelayStatusP2pListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final ISetDeviceParamsCallback callback;

    public SetRelayStatusP2pListener(FenrofenDeviceController controller, ISetDeviceParamsCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void PPFailureError(String errorMsg) {
        PrefixLogger.logWithPrefix("--->setRelayStatus--P2P--errorMsg: ", errorMsg, this.controller.TAG);
        this.callback.onFailed(-1, errorMsg);
    }

    @Override
    public void PPSuccessHandler(String successMsg) {
        PrefixLogger.logWithPrefix("--->setRelayStatus--P2P--successMsg: ", successMsg, this.controller.TAG);
        this.callback.onSuccess();
    }
}
