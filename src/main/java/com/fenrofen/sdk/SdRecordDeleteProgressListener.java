/*
 * Turns P2P replies about SD-card record deletion into progress updates. Each reply is logged
 * under the controller's TAG, and the percentage is taken from its JSON. The result is posted to
 * the main thread through FailureNotifier2 or SuccessDispatchTask2, each of which receives this
 * listener and the message or percent.
 */
package com.fenrofen.sdk;

import android.text.TextUtils;

import com.fenrofen.sdk.callback.IProgressCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.utils.FenrofenExecutors;

import org.json.JSONException;

public final class SdRecordDeleteProgressListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final IProgressCallback callback;

    public SdRecordDeleteProgressListener(FenrofenDeviceController controller, IProgressCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void PPFailureError(String errorMsg) {
        Logger.i(controller.TAG, "--->getSdRecordDeleteProgress--P2P:; errorMsg: " + errorMsg);
        FenrofenExecutors.runOnMainThread(new FailureNotifier2(this, errorMsg));
    }

    @Override
    public void PPSuccessHandler(String successMsg) {
        Logger.i(controller.TAG, "--->getSdRecordDeleteProgress--P2P:; successMsg: " + successMsg);
        // Percent stays 0 when the reply is empty, when it has no int "deletepercent", or when it
        // fails to parse. For example, {"deletepercent":40} posts 40, while "" posts 0.
        int percent = 0;
        if (!TextUtils.isEmpty(successMsg)) {
            try {
                BaseJSONObject obj = new BaseJSONObject(successMsg);
                percent = obj.getInt("deletepercent");
            } catch (JSONException e) {
                Logger.e(controller.TAG, "getSdRecordDeleteProgress:" + e.getMessage());
            }
        }
        final int p = percent;
        FenrofenExecutors.runOnMainThread(new SuccessDispatchTask2(this, p));
    }
}
