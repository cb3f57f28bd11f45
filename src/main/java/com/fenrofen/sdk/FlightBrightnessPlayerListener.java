/*
 * Receives the P2P player's reply to a flight brightness change and logs the requested percent
 * with the outcome under the controller's TAG. It then translates the reply into
 * ISetDeviceParamsCallback calls. Unlike the string-result callbacks, it leaves the cached device
 * params untouched.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class FlightBrightnessPlayerListener implements CameraPlayerListener {
   public final int percent;
   public final ISetDeviceParamsCallback callback;
   public final FenrofenDeviceController controller;

   public FlightBrightnessPlayerListener(FenrofenDeviceController controller, int percent, ISetDeviceParamsCallback callback) {
      this.controller = controller;
      this.percent = percent;
      this.callback = callback;
   }

   @Override
   public final void PPSuccessHandler(String msg) {
      LogHelper.logWithValues(new StringBuilder("--->setFlightBrightness--P2P: percent: "), this.percent, "; successMsg: ", msg, this.controller.TAG);
      this.callback.onSuccess();
   }

   @Override
   public final void PPFailureError(String errorMsg) {
      LogHelper.logWithValues(new StringBuilder("--->setFlightBrightness--P2P: percent: "), this.percent, "; errorMsg: ", errorMsg, this.controller.TAG);
      // The player failure carries only text, so it is reported with code -1.
      this.callback.onFailed(-1, errorMsg);
   }
}
