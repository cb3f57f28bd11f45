/*
 * Relays the player's P2P reply for pausing SD card playback to a device listener, logging success
 * or failure under the controller's tag first.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class PausePlaybackSdCardListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final FenrofenDeviceListener listener;

    public PausePlaybackSdCardListener(FenrofenDeviceController controller, FenrofenDeviceListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public final void PPFailureError(String errorMsg) {
        PrefixLogger.logWithPrefix("--->pausePlaybackSDCard--failed: ", errorMsg, controller.TAG);
        // Unlike the set-parameter listeners, the message is forwarded as received with no code
        // added, and the same holds for success.
        this.listener.onFailed(errorMsg);
    }

    @Override
    public final void PPSuccessHandler(String successMsg) {
        PrefixLogger.logWithPrefix("--->pausePlaybackSDCard--success: ", successMsg, controller.TAG);
        this.listener.onSuccess(successMsg);
    }
}
