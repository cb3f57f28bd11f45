/*
 * Handles two stages of setting the flight siren. As a device listener it reacts to a preliminary
 * step; as a P2P player listener it reports the final result. A preliminary success calls the
 * controller's setFlightLinkSirenEnableImpl with the stored value and the same callback, while a
 * preliminary failure ends the request with code 102. A P2P failure reports -1, and a P2P success
 * calls onSuccess after logging.
 */
package com.fenrofen.sdk;

import com.dormelin.ppsplayer.CameraPlayerListener;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class FlightSirenListener implements FenrofenDeviceListener, CameraPlayerListener {
    public final FenrofenDeviceController controller;
    public final int value;
    public final ISetDeviceParamsCallback callback;

    public FlightSirenListener(FenrofenDeviceController fenrofenDeviceController, int i, ISetDeviceParamsCallback iSetDeviceParamsCallback) {
        this.controller = fenrofenDeviceController;
        this.value = i;
        this.callback = iSetDeviceParamsCallback;
    }

    @Override
    public final void onFailed(String errorMsg) {
        this.callback.onFailed(102, errorMsg);
    }

    @Override
    public final void onSuccess(String successMsg) {
        // The callback is not notified at this stage; it is handed on, so the outcome the caller
        // sees comes from the controller's implementation.
        this.controller.setFlightLinkSirenEnableImpl(this.value, this.callback);
    }


   @Override
   public final void PPFailureError(String message) {
      // Unlike the success log, this log omits the value value.
      PrefixLogger.logWithPrefix("--->setFlightSiren--P2P: ; errorMsg: ", message, this.controller.TAG);
      this.callback.onFailed(-1, message);
   }

   @Override
   public final void PPSuccessHandler(String message) {
      String tag = this.controller.TAG;
      LogHelper.logWithValues(new StringBuilder("--->setFlightSiren--P2P--value: "), this.value,
              "; successMsg: ", message, tag);
      this.callback.onSuccess();
   }
}
