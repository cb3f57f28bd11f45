/*
 * Relays a playback result from the player library to a FenrofenDeviceListener, logging each
 * outcome under the controller's TAG first.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class PlaybackStatusForwarder implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final FenrofenDeviceListener listener;

    public PlaybackStatusForwarder(FenrofenDeviceController controller, FenrofenDeviceListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public final void PPFailureError(String message) {
        // The log entry is written before the listener call, so it exists even if the listener
        // throws.
        PrefixLogger.logWithPrefix("--->stopRecordMP4--playback--failed: ", message, controller.TAG);
        listener.onFailed(message);
    }

    @Override
    public final void PPSuccessHandler(String response) {
        // The response string is both logged and passed on unchanged.
        PrefixLogger.logWithPrefix("--->stopRecordMP4--playback--success: ", response, controller.TAG);
        listener.onSuccess(response);
    }
}
