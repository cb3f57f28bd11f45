/*
 * Turns the player's answer to an SD-card recording download progress query into a progress result
 * delivered on the main thread. A success message is read as JSON for its downloadpercent value,
 * and each step is logged under the controller's tag. Failures are logged and passed on as the raw
 * message. Both outcomes are posted through FenrofenExecutors.runOnMainThread rather than
 * delivered directly.
 */
package com.fenrofen.sdk;

import android.text.TextUtils;

import com.fenrofen.sdk.callback.IProgressCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.utils.FenrofenExecutors;

import org.json.JSONException;

public final class SdDownloadProgressListener implements CameraPlayerListener {

	public final IProgressCallback callback;
	public final FenrofenDeviceController controller;

	public SdDownloadProgressListener(FenrofenDeviceController controller, IProgressCallback callback) {
		this.controller = controller;
		this.callback = callback;
	}

	@Override
	public void PPSuccessHandler(String msg) {
        String tag = controller.TAG;
        StringBuilder stringBuilder = new StringBuilder("--->getSdRecordDownloadByIdProgress--P2P:");
        stringBuilder.append("; successMsg: ");
        stringBuilder.append(msg);
        Logger.i(tag, stringBuilder.toString());
        int progress = 0;
        // An empty or null message, or one whose parsing throws, leaves progress at 0 and is still
        // delivered as success.
        if (!TextUtils.isEmpty(msg)) {
            try {
                progress = new BaseJSONObject(msg).getInt("downloadpercent");
            } catch (JSONException e) {
                stringBuilder = new StringBuilder("getSdRecordDownloadByIdProgress:");
                stringBuilder.append(e.getMessage());
                Logger.e(tag, stringBuilder.toString());
            }
        }
        tag = controller.TAG;
        stringBuilder = new StringBuilder("--->getSdRecordDownloadByIdProgress--P2P:");
        stringBuilder.append("; finalProgress: ");
        stringBuilder.append(progress);
        Logger.i(tag, stringBuilder.toString());
        // The task gets this listener and the final progress, for example 0 after a parse error,
        // to hand to the callback on the main thread.
        FenrofenExecutors.runOnMainThread(new SuccessDispatchTask(this, progress));
	}

	@Override
	public void PPFailureError(String msg) {
        String tag = controller.TAG;
        StringBuilder stringBuilder = new StringBuilder("--->getSdRecordDownloadByIdProgress--P2P:");
        stringBuilder.append("; errorMsg: ");
        stringBuilder.append(msg);
        Logger.i(tag, stringBuilder.toString());
        // The raw failure message goes with this listener to SdCardErrorRunnable for main-thread
        // delivery.
        FenrofenExecutors.runOnMainThread(new SdCardErrorRunnable(this, msg));
	}
}
