/*
 * Bridges the player's P2P reply to a pause-music request into a music control callback, logging
 * each reply under the controller's tag.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IControlMusicCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class PauseMusicListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final IControlMusicCallback callback;

    public PauseMusicListener(FenrofenDeviceController controller, IControlMusicCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public final void PPFailureError(String errorMsg) {
        PrefixLogger.logWithPrefix("--->pauseMusic--P2P: ", errorMsg, controller.TAG);
        // No code comes with a P2P error, so -1 is reported.
        this.callback.onFailed(-1, errorMsg);
    }

    @Override
    public final void PPSuccessHandler(String successMsg) {
        PrefixLogger.logWithPrefix("--->pauseMusic--P2P: ; successMsg: ", successMsg, controller.TAG);
        // Success carries an empty string rather than the P2P message, which is only logged.
        this.callback.onSuccess("");
    }
}
