/*
 * Takes the P2P player's reply to a face-detect query, logs it under the controller's TAG, and
 * passes the outcome to the callback: a failure becomes code -1 with its message, and a success is
 * parsed to an integer.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IGetFaceDetectResultCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class FaceDetectResultListener implements CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final IGetFaceDetectResultCallback callback;

    public FaceDetectResultListener(FenrofenDeviceController controller, IGetFaceDetectResultCallback callback) {
        this.controller = controller;
        this.callback = callback;
    }

    @Override
    public void PPFailureError(String errorMsg) {
        PrefixLogger.logWithPrefix("--->getFaceDetectResult--P2P: ", errorMsg, this.controller.TAG);
        this.callback.onFailed(-1, errorMsg);
    }

    @Override
    public void PPSuccessHandler(String successMsg) {
        PrefixLogger.logWithPrefix("--->getFaceDetectResult--P2P: ", successMsg, this.controller.TAG);
        // successMsg must be decimal integer text such as "1"; any other text makes parseInt throw
        // NumberFormatException, and onSuccess is not reached.
        this.callback.onSuccess(Integer.parseInt(successMsg));
    }
}
