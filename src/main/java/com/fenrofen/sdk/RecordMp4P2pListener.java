/*
 * Receives the P2P player's reply to starting an MP4 recording, logs it under the controller's
 * tag, and hands the result to a device listener on the main thread.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.utils.FenrofenExecutors;

public final class RecordMp4P2pListener implements CameraPlayerListener {
    public final PrtpDeviceController controller;
    public final FenrofenDeviceListener listener;

    public RecordMp4P2pListener(PrtpDeviceController controller, FenrofenDeviceListener listener) {
        this.controller = controller;
        this.listener = listener;
    }

    @Override
    public void PPFailureError(final String msg) {
        Logger.i(controller.TAG, "--->startRecordMP4-failed: " + msg);
        // Dispatching through the main thread keeps the listener call off the player's callback
        // thread.
        FenrofenExecutors.runOnMainThread(() -> { listener.onFailed((msg)); });
    }

    @Override
    public void PPSuccessHandler(final String msg) {
        Logger.i(controller.TAG, "--->startRecordMP4-success: " + msg);
        // Success is delivered by SuccessDispatchTaskV2, which receives this listener and the
        // device message.
        FenrofenExecutors.runOnMainThread(new SuccessDispatchTaskV2(this, msg));
    }
}
