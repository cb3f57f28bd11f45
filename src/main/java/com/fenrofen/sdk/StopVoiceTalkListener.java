/*
 * Logs the P2P player's answer to a stop voice talk request under the controller's TAG and passes
 * it straight to the listener: the failure message unchanged, unlike startPlaybackSDCard, which
 * translates it, and the success result string as received.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class StopVoiceTalkListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final FenrofenDeviceListener listener;

    public StopVoiceTalkListener(FenrofenDeviceController fenrofenDeviceController, FenrofenDeviceListener fenrofenDeviceListener) {
        this.controller = fenrofenDeviceController;
        this.listener = fenrofenDeviceListener;
    }

    @Override
    public void PPFailureError(String message) {
        PrefixLogger.logWithPrefix("--->stopVoiceTalk--failed: ", message, this.controller.TAG);
        this.listener.onFailed(message);
    }

    @Override
    public void PPSuccessHandler(String result) {
        PrefixLogger.logWithPrefix("--->stopVoiceTalk--success: ", result, this.controller.TAG);
        this.listener.onSuccess(result);
    }
}
