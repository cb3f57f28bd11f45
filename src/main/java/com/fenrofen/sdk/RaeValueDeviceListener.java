/*
 * Chains two steps. When a preceding device operation succeeds, it applies the stored raeValue
 * through the controller's setRaeImpl and passes the same callback on, so the caller hears the
 * outcome of that second step.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class RaeValueDeviceListener implements FenrofenDeviceListener {
   public final FenrofenDeviceController controller;
   public final int raeValue;
   public final ISetDeviceParamsCallback callback;

   public RaeValueDeviceListener(FenrofenDeviceController controller, int raeValue, ISetDeviceParamsCallback callback) {
      this.controller = controller;
      this.raeValue = raeValue;
      this.callback = callback;
   }

   @Override
   public final void onFailed(String message) {
      // A failure of the first step is reported with code 102, and the value is never applied.
      callback.onFailed(102, message);
   }

   @Override
   public final void onSuccess(String result) {
      // The first step's result string is not used.
      controller.setRaeImpl(this.raeValue, this.callback);
   }
}
