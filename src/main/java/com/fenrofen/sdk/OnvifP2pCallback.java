/*
 * Receives the player's outcome for an ONVIF setting sent over P2P. It logs the enable value and
 * the reply under the controller's tag, then maps the outcome onto the set-parameters callback,
 * where failures always carry code -1.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class OnvifP2pCallback implements CameraPlayerListener {
   public final int enable;
   public final ISetDeviceParamsCallback callback;
   /**
    * Both log lines print *** in place of this value, so it never appears in the log text built
    * here.
    */
   public final String password;
   public final FenrofenDeviceController controller;

   public OnvifP2pCallback(FenrofenDeviceController controller, int enable, String password, ISetDeviceParamsCallback callback) {
      this.controller = controller;
      this.enable = enable;
      this.password = password;
      this.callback = callback;
   }

   @Override
   public final void PPFailureError(String errorMsg) {
      Logger.i(this.controller.TAG, "--->setOnvif--P2P: enable: " + this.enable + "; password: ***; errorMsg: " + errorMsg);
      callback.onFailed(-1, errorMsg);
   }

   @Override
   public final void PPSuccessHandler(String successMsg) {
      Logger.i(this.controller.TAG, "--->setOnvif--P2P: enable: " + this.enable + "; password: ***; successMsg: " + successMsg);
      callback.onSuccess();
   }
}
