/*
 * Turns the P2P player's reply to a work-mode change into a parameter-setting result. Each outcome
 * is logged with the volume under the controller's tag. Success calls onSuccess, and failure calls
 * onFailed with code -1.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class WorkModeVolumeListener implements CameraPlayerListener {
   public final FenrofenDeviceController controller;
   /**
    * Used only in the log lines; no cached device parameters are updated when the change succeeds.
    */
   public final int volume;
   public final ISetDeviceParamsCallback callback;

   public WorkModeVolumeListener(FenrofenDeviceController controller, int volume, ISetDeviceParamsCallback callback) {
      this.controller = controller;
      this.volume = volume;
      this.callback = callback;
   }

   @Override
   public void PPSuccessHandler(String successMsg) {
      String tag = this.controller.TAG;
      LogHelper.logWithValues(new StringBuilder("--->setWorkModeImpl--P2P: volume: "), this.volume, "; successMsg: ", successMsg, tag);
      this.callback.onSuccess();
   }

   @Override
   public void PPFailureError(String errorMsg) {
      String tag = this.controller.TAG;
      LogHelper.logWithValues(new StringBuilder("--->setWorkModeImpl--P2P: volume: "), this.volume, "; errorMsg: ", errorMsg, tag);
      this.callback.onFailed(-1, errorMsg);
   }
}
