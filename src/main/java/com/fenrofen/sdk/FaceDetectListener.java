/*
 * Waits for a device operation to finish before asking for the face detection result. On success
 * it calls the controller's getFaceDetectResultImpl with the stored data and callback. On failure
 * it reports code 102 with the message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IGetFaceDetectResultCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class FaceDetectListener implements FenrofenDeviceListener {
   public final FenrofenDeviceController controller;
   public final byte[] data;
   public final IGetFaceDetectResultCallback callback;

   public FaceDetectListener(FenrofenDeviceController controller, byte[] data, IGetFaceDetectResultCallback callback) {
      this.controller = controller;
      this.data = data;
      this.callback = callback;
   }

   @Override
   public void onSuccess(String successMsg) {
      this.controller.getFaceDetectResultImpl(this.data, this.callback);
   }

   @Override
   public void onFailed(String errorMsg) {
      this.callback.onFailed(102, errorMsg);
   }
}
