/*
 * Handles the P2P reply to a request that sets the playback speed. Both outcomes are logged. When
 * the owning listener has a callback, the notice is posted to the main thread, so the caller is
 * never invoked on the P2P thread. A success also reads a download percentage from the reply.
 */
package com.fenrofen.sdk;

import android.text.TextUtils;

import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.utils.FenrofenExecutors;

import org.json.JSONException;

public final class SetPlaybackSpeedP2pListener implements CameraPlayerListener {
    public final SpeedRecordListener context;

    public SetPlaybackSpeedP2pListener(SpeedRecordListener context) {
        this.context = context;
    }

    @Override
    public void PPFailureError(String errorMsg) {
        PrefixLogger.logWithPrefix("--->setDevicePlaybackSpeed--P2P:; errorMsg: ", errorMsg, this.context.controller.TAG);
        // With no callback the failure is only logged and nothing is posted.
        if (this.context.callback != null) {
            FenrofenExecutors.runOnMainThread(new ErrorDispatchTask(this, errorMsg));
        }
    }

    @Override
    public void PPSuccessHandler(String successMsg) {
        PrefixLogger.logWithPrefix("--->setDevicePlaybackSpeed--P2P:; successMsg: ", successMsg, this.context.controller.TAG);
        if (context.callback != null) {
            // Stays 0 when the message is empty or its JSON cannot be read; for example,
            // {"downloadpercent":40} yields 40.
            int finalProgress = 0;

            if (!TextUtils.isEmpty(successMsg)) {
                try {
                    BaseJSONObject resultObject = new BaseJSONObject(successMsg);
                    finalProgress = resultObject.getInt("downloadpercent");
                } catch (JSONException e) {
                    Logger.e(context.controller.TAG, "setDevicePlaybackSpeed:" + e.getMessage());
                }
            }

            Logger.i(context.controller.TAG, "--->setDevicePlaybackSpeed--P2P:; finalProgress: " + finalProgress);
            // The percentage is only logged; the posted notifier gets just this listener, not the
            // parsed value.
            FenrofenExecutors.runOnMainThread(new UnfinishedSuccessNotifier(this));
        }

    }
}
