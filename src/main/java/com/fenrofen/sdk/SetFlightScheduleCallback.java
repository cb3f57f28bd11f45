/*
 * Adapts a string-result request to an ISetDeviceParamsCallback. On success it stores the
 * requested schedule string in the cached device parameters' flight settings and then reports
 * success. Errors are forwarded unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SetFlightScheduleCallback implements IStringResultCallback {
   public final FenrofenUser user;
   public final String schedule;
   public final ISetDeviceParamsCallback callback;

   public SetFlightScheduleCallback(FenrofenUser user, String schedule, ISetDeviceParamsCallback callback) {
      this.user = user;
      this.schedule = schedule;
      this.callback = callback;
   }

   @Override
   public final void onError(int code, String message) {
      this.callback.onFailed(code, message);
   }

   @Override
   public final void onSuccess(String result) {
      // If the parameters are not cached, the schedule is not stored, but success is still
      // reported.
      if (this.user.mDeviceParams != null) {
         this.user.mDeviceParams.flightParams.setMultiSchedule(this.schedule);
      }

      this.callback.onSuccess();
   }
}
