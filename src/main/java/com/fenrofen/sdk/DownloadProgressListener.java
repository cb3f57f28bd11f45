/*
 * Turns a P2P reply about SD-card record download progress into an integer percentage for an
 * IProgressCallback. A failure is forwarded with code -1 and the raw message. A success is parsed
 * from the downloadpercent field of its JSON. Both results go through
 * FenrofenExecutors.runOnMainThread instead of running on the calling thread.
 */
package com.fenrofen.sdk;

import android.text.TextUtils;

import com.fenrofen.sdk.callback.IProgressCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.utils.FenrofenExecutors;

import org.json.JSONException;

public final class DownloadProgressListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final IProgressCallback callback;

    public DownloadProgressListener(FenrofenDeviceController controller, IProgressCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void PPFailureError(String message) {
        Logger.i(this.controller.TAG, "--->getSdRecordDownloadProgress--P2P:; errorMsg: " + message);
        FenrofenExecutors.runOnMainThread(() -> callback.onFailed(-1, message));
    }

    @Override
    public void PPSuccessHandler(String message) {
        String successMsg = message;
        Logger.i(this.controller.TAG, "--->getSdRecordDownloadProgress--P2P:; successMsg: " + successMsg);
        // Stays 0 when the message is empty or parsing throws JSONException, so the caller still
        // gets a success, with 0, rather than a failure.
        int progress = 0;
        if (!TextUtils.isEmpty(successMsg)) {
            try {
                BaseJSONObject jsonObject = new BaseJSONObject(successMsg);
                progress = jsonObject.getInt("downloadpercent");
            } catch (JSONException e) {
                Logger.e(this.controller.TAG, "getSdRecordDownloadProgress:" + e.getMessage());
            }
        }
        Logger.i(this.controller.TAG, "--->getSdRecordDownloadProgress--P2P:; finalProgress: " + progress);
        // Copied into a final local because progress is reassigned above, and the lambda below may
        // capture only effectively final variables.
        final int finalProgress = progress;
        FenrofenExecutors.runOnMainThread(() -> callback.onSuccess(finalProgress));
    }
}
