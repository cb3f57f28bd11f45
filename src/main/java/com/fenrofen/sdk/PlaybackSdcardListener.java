/*
 * Forwards an SD card playback result to a device listener, logging each outcome with the
 * controller's tag.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class PlaybackSdcardListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final FenrofenDeviceListener listener;

    public PlaybackSdcardListener(final FenrofenDeviceController controller, final FenrofenDeviceListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public final void PPFailureError(final String errorMsg) {
        Logger.i(controller.TAG, "--->startPlaybackSDCard--failed: " + errorMsg);
        // The raw player error is converted by CameraErrorMessages.toConnectIpcMessage before the
        // listener sees it.
        String errorMsg2 = CameraErrorMessages.toConnectIpcMessage(errorMsg);
        listener.onFailed(errorMsg2);
    }

    @Override
    public final void PPSuccessHandler(final String message) {
        PrefixLogger.logWithPrefix("--->startPlaybackSDCard--success: ", message, controller.TAG);
        // The success message reaches the listener unchanged.
        listener.onSuccess(message);
    }
}
