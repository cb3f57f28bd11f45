/*
 * Converts a string-result reply into ISetDeviceParamsCallback calls. On success the duration is
 * written into the flightParams section of the user's cached device params before onSuccess; on
 * error the code and message go to onFailed.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class ManualLightingDurationCallback implements IStringResultCallback {
   public final int duration;
   public final ISetDeviceParamsCallback callback;
   public final FenrofenUser user;

   public ManualLightingDurationCallback(FenrofenUser user, int duration, ISetDeviceParamsCallback callback) {
      this.user = user;
      this.duration = duration;
      this.callback = callback;
   }

   @Override
   public final void onSuccess(String msg) {
      // A null mDeviceParams skips the cache write; the caller is notified either way.
      if (this.user.mDeviceParams != null) {
         this.user.mDeviceParams.flightParams.setManualLightingDuration(this.duration);
      }

      this.callback.onSuccess();
   }

   @Override
   public final void onError(int code, String msg) {
      this.callback.onFailed(code, msg);
   }
}
