/*
 * Relays the player's stop-preview result to a device listener. Each outcome is logged under the
 * controller's tag with a failed or success prefix, and the player's message is then passed on
 * unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class StopPreviewP2pListener implements CameraPlayerListener {

    public final FenrofenDeviceController controller;

    public final FenrofenDeviceListener listener;

    public StopPreviewP2pListener(FenrofenDeviceController controller, FenrofenDeviceListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public final void PPFailureError(String errorMsg) {
        PrefixLogger.logWithPrefix("--->stopPreview--failed: ", errorMsg, controller.TAG);
        // Unlike start preview, the failure text is not converted before it reaches the listener.
        listener.onFailed(errorMsg);
    }

    @Override
    public final void PPSuccessHandler(String response) {
        PrefixLogger.logWithPrefix("--->stopPreview--success: ", response, controller.TAG);
        listener.onSuccess(response);
    }
}
