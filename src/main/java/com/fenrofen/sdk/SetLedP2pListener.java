/*
 * Reports the P2P outcome of an LED change to the caller. It logs the requested ledEnable value
 * with the reply under the controller's TAG. Nothing is written to the cached device params here.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class SetLedP2pListener implements CameraPlayerListener {
   public final FenrofenDeviceController controller;
   public final int ledEnable;
   public final ISetDeviceParamsCallback callback;

   public SetLedP2pListener(FenrofenDeviceController controller, int ledEnable, ISetDeviceParamsCallback callback) {
      this.controller = controller;
      this.ledEnable = ledEnable;
      this.callback = callback;
   }

   public final void PPFailureError(String errorMsg) {
      String tag = this.controller.TAG;
      LogHelper.logWithValues(new StringBuilder("--->setLED--P2P: ledEnable: "), this.ledEnable, "; errorMsg: ", errorMsg, tag);
      // The player library supplies only a message, so the error code is fixed at -1.
      this.callback.onFailed(-1, errorMsg);
   }

   public final void PPSuccessHandler(String successMsg) {
      String tag = this.controller.TAG;
      LogHelper.logWithValues(new StringBuilder("--->setLED--P2P: ledEnable: "), this.ledEnable, "; successMsg: ", successMsg, tag);
      this.callback.onSuccess();
   }
}
