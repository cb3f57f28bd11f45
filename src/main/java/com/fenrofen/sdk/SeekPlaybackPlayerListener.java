/*
 * Relays the player's reply to an SD card playback seek. Each outcome is logged under the
 * controller's TAG with a failed or success prefix, then the same message reaches the listener
 * unchanged. The controller supplies only the TAG.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.dormelin.ppsplayer.CameraPlayerListener;

/** Logs the result of seeking SD card playback and forwards it to the listener. */
public final class SeekPlaybackPlayerListener implements CameraPlayerListener {

    public final FenrofenDeviceController controller;
    public final FenrofenDeviceListener listener;

    public SeekPlaybackPlayerListener(FenrofenDeviceController controller, FenrofenDeviceListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public final void PPFailureError(String errorMsg) {
        // Logging happens before the listener call, so the entry is written even if the listener
        // throws.
        PrefixLogger.logWithPrefix("--->seekPlaybackSDCard--failed: ", errorMsg, this.controller.TAG);
        this.listener.onFailed(errorMsg);
    }

    @Override
    public final void PPSuccessHandler(String successMsg) {
        PrefixLogger.logWithPrefix("--->seekPlaybackSDCard--success: ", successMsg, this.controller.TAG);
        this.listener.onSuccess(successMsg);
    }
}
