package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

/**
 * Adapts a P2P flight-siren command result to ISetDeviceParamsCallback.
 */
public final class FlightSirenListener implements CameraPlayerListener {
   public final FenrofenDeviceController controller;
   public final int enable;
   public final ISetDeviceParamsCallback callback;

   public FlightSirenListener(FenrofenDeviceController controller, int enable, ISetDeviceParamsCallback callback) {
      this.controller = controller;
      this.enable = enable;
      this.callback = callback;
   }

   @Override
   public final void PPFailureError(String message) {
      // Unlike the success log, this log omits the enable value.
      ConcatLogHelper.log("--->setFlightSiren--P2P: ; errorMsg: ", message, this.controller.TAG);
      // The P2P layer gives only a message, so failures use code -1.
      this.callback.onFailed(-1, message);
   }

   @Override
   public final void PPSuccessHandler(String message) {
      String tag = this.controller.TAG;
      BuilderLogHelper.appendAndLog(new StringBuilder("--->setFlightSiren--P2P--enable: "), this.enable,
              "; successMsg: ", message, tag);
      this.callback.onSuccess();
   }
}
