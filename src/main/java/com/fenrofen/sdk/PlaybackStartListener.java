/*
 * Reports the result of starting SD card playback by record id. Both outcomes are logged under the
 * controller's tag and then posted to the main thread as runnables that receive this holder and
 * the message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.utils.FenrofenExecutors;

public final class PlaybackStartListener extends ListenerHolder implements CameraPlayerListener {
    public final FenrofenDeviceController controller;

    public PlaybackStartListener(FenrofenDeviceController controller, FenrofenDeviceListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void PPFailureError(String message) {
        String tag = controller.TAG;
        Logger.i(tag, "--->startPlaybackSDCardByRecordId--failed: " + message);
        // Failure text is converted by CameraErrorMessages before it is posted, so the receiver
        // sees the converted message rather than the raw one.
        String converted = CameraErrorMessages.toConnectIpcMessage(message);
        FenrofenExecutors.runOnMainThread(
            new DelayedFailureRunnableTwo(this, converted));
    }

    @Override
    public void PPSuccessHandler(String message) {
        String tag = controller.TAG;
        Logger.i(tag, "--->startPlaybackSDCardByRecordId--success: " + message);
        FenrofenExecutors.runOnMainThread(
            new DeliverSuccessRunnable(this, message));
    }
}
