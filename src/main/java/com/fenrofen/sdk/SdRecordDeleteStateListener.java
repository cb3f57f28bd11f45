/*
 * Turns the P2P reply to a delete-progress query into a percentage for the progress callback. Both
 * outcomes are logged under the controller's tag. Parsing runs on the thread that delivered the
 * reply, and each result is then posted to the main thread through FenrofenExecutors.
 */
package com.fenrofen.sdk;

import android.text.TextUtils;

import com.fenrofen.sdk.callback.IProgressCallback;
import com.fenrofen.sdk.json.BaseJSONObject;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.utils.FenrofenExecutors;

import org.json.JSONException;

// getSdRecordDeleteByIdState P2P callback.
//   - success: parse JSON {"deletepercent": int}; empty message or parse error gives 0;
//              the result is delivered on the main thread.
//   - failure: the error message is delivered on the main thread.
public final class SdRecordDeleteStateListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final IProgressCallback callback;

    public SdRecordDeleteStateListener(FenrofenDeviceController controller, IProgressCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public final void PPFailureError(String errorMsg) {
        Logger.i(controller.TAG, "--->getSdRecordDeleteByIdState--P2P:; errorMsg: " + errorMsg);
        // The lambda captures errorMsg directly, since the parameter is effectively final.
        // Failures always carry code -1.
        FenrofenExecutors.runOnMainThread(() -> callback.onFailed(-1, errorMsg));
    }

    @Override
    public final void PPSuccessHandler(String successMsg) {
        Logger.i(controller.TAG, "--->getSdRecordDeleteByIdState--P2P:; successMsg: " + successMsg);
        // The 0 default covers null or empty replies, because TextUtils.isEmpty is true for both.
        // A blank reply therefore reads as no progress.
        int deletePercent = 0;
        if (!TextUtils.isEmpty(successMsg)) {
            try {
                BaseJSONObject obj = new BaseJSONObject(successMsg);
                // getInt throws when the key is missing or unreadable, and the catch then keeps 0.
                // For example, {"deletepercent":40} gives 40, while {} gives 0.
                deletePercent = obj.getInt("deletepercent");
            } catch (JSONException e) {
                Logger.e(controller.TAG, "getSdRecordDeleteByIdState:" + e.getMessage());
                deletePercent = 0;
            }
        }
        // Success is posted even after a parse error, so the caller cannot tell that case apart
        // from a real 0 percent.
        FenrofenExecutors.runOnMainThread(new SuccessCallbackRunnable2(this, deletePercent));
    }
}
