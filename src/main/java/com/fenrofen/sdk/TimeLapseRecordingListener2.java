/*
 * Receives the P2P answer to a time-lapse recording info request. It logs each answer under the
 * controller's tag, then hands the outcome to the caller's callback on the main thread.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ITimeLapseRecordingCallback;
import com.fenrofen.sdk.utils.GsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.utils.FenrofenExecutors;

import java.util.ArrayList;
import java.util.List;

// getTimeLapseRecordingInfo P2P callback.
//   - PPFailureError: log + on main thread callback.onFailed(-1, errorMsg)
//   - PPSuccessHandler: parse the list (empty list if parsing yields null);
//                       on main thread callback.onSuccess(list)
public final class TimeLapseRecordingListener2 implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final ITimeLapseRecordingCallback callback;

    public TimeLapseRecordingListener2(FenrofenDeviceController controller, ITimeLapseRecordingCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public final void PPFailureError(String errorMsg) {
        PrefixLogger.logWithPrefix("--->getTimeLapseRecordingInfo--P2P:; errorMsg: ", errorMsg, controller.TAG);
        // Posting means the callback runs after this method returns, on the main thread rather
        // than the thread that delivered the P2P result.
        FenrofenExecutors.runOnMainThread(() -> callback.onFailed(-1, errorMsg));
    }

    @Override
    public final void PPSuccessHandler(String successMsg) {
        Logger.i(controller.TAG, "--->getTimeLapseRecordingInfo--P2P:; successMsg: " + successMsg);
        // The success text is read as a JSON array of TimeLapseRecordingInfo entries through a
        // type token, since a plain List class would lose the element type.
        List parsed = GsonUtil.fromJson(successMsg, new com.google.gson.reflect.TypeToken<List<com.fenrofen.sdk.bean.TimeLapseRecordingInfo>>() {
        });
        // Substituting an empty list means the callback never receives null, so callers can
        // iterate the result without a check.
        List list = parsed == null ? new ArrayList<>() : parsed;
        FenrofenExecutors.runOnMainThread(() -> callback.onSuccess(list));
    }
}
