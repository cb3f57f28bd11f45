/*
 * Handles the player's reply to starting an SD record download. Both outcomes are moved onto the
 * main thread before the listener sees them. Success parses the reply as an integer and passes it
 * to onSuccess.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceSdRecordDownloadListener;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.utils.FenrofenExecutors;

public final class SdRecordDownloadPlayerListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final FenrofenDeviceSdRecordDownloadListener listener;

    public SdRecordDownloadPlayerListener(FenrofenDeviceController toBeEncapsulated, FenrofenDeviceSdRecordDownloadListener fenrofenDeviceSdRecordDownloadListener) {
        this.controller = toBeEncapsulated;
        this.listener = fenrofenDeviceSdRecordDownloadListener;
    }

    @Override
    public final void PPFailureError(String message) {
        int commandID;
        try {
            // The failure message is read as a numeric command ID. Non-numeric text such as
            // "timeout" becomes -1 and is logged as a warning.
            commandID = Integer.parseInt(message);
        } catch (Exception e) {
            commandID = -1;
            Logger.w(this.controller.TAG, "[[[error]]] startDownloadPlayback msg=" + message);
        }
        // CmdFailedRunnable gets this listener and the parsed ID and is run on the main thread.
        FenrofenExecutors.runOnMainThread(new CmdFailedRunnable(this, commandID));
    }

    @Override
    public final void PPSuccessHandler(String result) {
        FenrofenExecutors.runOnMainThread(() -> listener.onSuccess(Integer.parseInt(result)));
    }
}
