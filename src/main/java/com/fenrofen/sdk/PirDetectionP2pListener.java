/*
 * Turns a P2P player reply to a PIR detection change into a parameter-setting result. Both
 * outcomes are logged under the controller's tag along with the requested value. Success then
 * calls onSuccess, and failure calls onFailed with code -1.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class PirDetectionP2pListener implements CameraPlayerListener {
   public final FenrofenDeviceController controller;
   /**
    * Kept only so the log lines show which value the request carried; no cached parameters are
    * updated here.
    */
   public final int pirEnable;
   public final ISetDeviceParamsCallback callback;

   public PirDetectionP2pListener(FenrofenDeviceController controller, int pirEnable, ISetDeviceParamsCallback callback) {
      this.controller = controller;
      this.pirEnable = pirEnable;
      this.callback = callback;
   }

   @Override
   public void PPSuccessHandler(String successMsg) {
      String tag = this.controller.TAG;
      LogHelper.logWithValues(new StringBuilder("--->setPirDetectionEnable--P2P: pirEnable: "), this.pirEnable, "; successMsg: ", successMsg, tag);
      this.callback.onSuccess();
   }

   @Override
   public void PPFailureError(String errorMsg) {
      String tag = this.controller.TAG;
      LogHelper.logWithValues(new StringBuilder("--->setPirDetectionEnable--P2P: pirEnable: "), this.pirEnable, "; errorMsg: ", errorMsg, tag);
      this.callback.onFailed(-1, errorMsg);
   }
}
