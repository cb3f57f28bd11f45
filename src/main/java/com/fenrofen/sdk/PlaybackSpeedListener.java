/*
 * Handles the peer-to-peer player's reply to a playback-speed request: it logs each outcome, and
 * when a callback is present it posts a notification to the main thread. On success it first reads
 * a download percentage from the reply.
 */
package com.fenrofen.sdk;

import android.text.TextUtils;

import com.fenrofen.sdk.callback.IStringResultCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.utils.FenrofenExecutors;

import org.json.JSONException;

public final class PlaybackSpeedListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final IStringResultCallback callback;

    public PlaybackSpeedListener(FenrofenDeviceController controller, IStringResultCallback handler) {
        this.controller = controller;
        this.callback = handler;
    }

    /**
     * Always logs, but posts the error task only when a callback was supplied, passing it this
     * listener and the message.
     */
    @Override
    public void PPFailureError(String errorMsg) {
        PrefixLogger.logWithPrefix("--->setDevicePlaybackSpeed--P2P:; errorMsg: ", errorMsg, controller.TAG);
        if (callback != null) {
            FenrofenExecutors.runOnMainThread(new ErrorNotifyTask(this, errorMsg));
        }
    }

    @Override
    public void PPSuccessHandler(String successMsg) {
        PrefixLogger.logWithPrefix("--->setDevicePlaybackSpeed--P2P:; successMsg: ", successMsg, controller.TAG);
        // With a null callback, the success path only logs.
        if (callback != null) {
            // Stays 0 for an empty reply or a parse failure; for example {"downloadpercent":40}
            // gives 40, and "" gives 0.
            int finalProgress = 0;
            if (!TextUtils.isEmpty(successMsg)) {
                BaseJSONObject jsonObject;
                try {
                    jsonObject = new BaseJSONObject(successMsg);
                    finalProgress = jsonObject.getInt("downloadpercent");
                } catch (JSONException e) {
                    // A parse error is logged and does not stop the notification below.
                    Logger.e(controller.TAG, "setDevicePlaybackSpeed:" + e.getMessage());
                }
            }
            Logger.i(controller.TAG, "--->setDevicePlaybackSpeed--P2P:; finalProgress: " + finalProgress);
            // The runnable receives only this listener and runs on the main thread.
            FenrofenExecutors.runOnMainThread(new UnfinishedTaskRunnable(this));
        }
    }
}
