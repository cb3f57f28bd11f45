/*
 * Relays the outcome of a record preview request from the P2P player to a device listener. Each
 * result is logged under the controller's tag and then handed to FenrofenExecutors.runOnMainThread
 * for delivery.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.utils.FenrofenExecutors;

public final class RecordPreviewListener implements CameraPlayerListener {
   public final FenrofenDeviceController controller;
   public final FenrofenDeviceListener listener;

   public RecordPreviewListener(FenrofenDeviceController controller, FenrofenDeviceListener listener) {
      this.controller = controller;
      this.listener = listener;
   }

   @Override
   public void PPSuccessHandler(String successMsg) {
      Logger.i(this.controller.TAG, "--->startRecordMP4--preview--success: " + successMsg);
      // Both outcomes are posted the same way, so the listener receives success and failure
      // through the same route.
      FenrofenExecutors.runOnMainThread(() -> {
         this.listener.onSuccess(successMsg);
      });
   }

   @Override
   public void PPFailureError(String errorMsg) {
      Logger.i(this.controller.TAG, "--->startRecordMP4--preview--failed: " + errorMsg);
      FenrofenExecutors.runOnMainThread(() -> {
         this.listener.onFailed(errorMsg);
      });
   }
}
