/*
 * Bridges the camera player's SD-card playback stop result to a device listener for a
 * PrtpDeviceController. Each outcome is logged with a prefix under that controller's tag and the
 * text is passed on unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class StopPlaybackSdCardListener implements CameraPlayerListener {
    public final PrtpDeviceController controller;
    public final FenrofenDeviceListener listener;

    public StopPlaybackSdCardListener(PrtpDeviceController controller, FenrofenDeviceListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void PPSuccessHandler(String result) {
        PrefixLogger.logWithPrefix("--->stopPlaybackSDCard--success: ", result, controller.TAG);
        listener.onSuccess(result);
    }

    @Override
    public void PPFailureError(String message) {
        PrefixLogger.logWithPrefix("--->stopPlaybackSDCard--failed: ", message, controller.TAG);
        // Unlike the start listener, this one does not map the failure text through
        // CameraErrorMessages.
        listener.onFailed(message);
    }
}
