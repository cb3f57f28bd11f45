/*
 * Relays the outcome of one snapshot in a multi-view snapshot request: each outcome is logged with
 * the view index, then delivered to the listener on the main thread through
 * FenrofenExecutors.runOnMainThread. The index only labels the log lines; the listener receives
 * just the message or result, not the index.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.utils.FenrofenExecutors;

public final class SnapshotMultiPlayerListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final int index;
    public final FenrofenDeviceListener listener;

    public SnapshotMultiPlayerListener(FenrofenDeviceController fenrofenDeviceController, int index, FenrofenDeviceListener fenrofenDeviceListener) {
        this.controller = fenrofenDeviceController;
        this.index = index;
        this.listener = fenrofenDeviceListener;
    }

    @Override
    public void PPFailureError(String message) {
        Logger.i(this.controller.TAG, "--->snapshotForMulti--" + this.index + "--onFailed: " + message);
        // Posting to the Android main thread lets the listener update UI from its callback, since
        // player callbacks are not posted there by this class.
        FenrofenExecutors.runOnMainThread(() -> { listener.onFailed((message)); });
    }

    @Override
    public void PPSuccessHandler(String result) {
        Logger.i(this.controller.TAG, "--->snapshotForMulti--" + this.index + "--success: " + result);
        FenrofenExecutors.runOnMainThread(() -> listener.onSuccess(result));
    }
}
