/*
 * Completes a day/night mode write and can serve as either an IStringResultCallback or an
 * ISetDeviceParamsCallback, so it fits both string-returning and plain device calls. Both success
 * paths behave the same way: the requested mode is cached on the owner's params, when present,
 * before the caller's onSuccess. Both error paths go to the caller's onFailed with the code
 * unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class DayNightModeCallback implements IStringResultCallback, ISetDeviceParamsCallback {
   public final FenrofenUser owner;
   public final int dayNightMode;
   public final ISetDeviceParamsCallback callback;

   public DayNightModeCallback(FenrofenUser owner, int dayNightMode, ISetDeviceParamsCallback callback) {
      this.owner = owner;
      this.dayNightMode = dayNightMode;
      this.callback = callback;
   }

   @Override
   public final void onError(int code, String message) {
      this.callback.onFailed(code, message);
   }

   @Override
   public final void onSuccess(String object) {
      // Follows the same rule as the no-argument onSuccess below, and the device's result string
      // is ignored.
      if (this.owner.mDeviceParams != null) {
         this.owner.mDeviceParams.setDayNightMode(this.dayNightMode);
      }

      this.callback.onSuccess();
   }


    @Override
    public void onSuccess() {
        // The cache changes only after the device accepts the dayNightMode and before the caller hears of
        // it. Absent params skip only the update.
        if (owner.mDeviceParams != null) {
            owner.mDeviceParams.setDayNightMode(dayNightMode);
        }
        callback.onSuccess();
    }

    @Override
    public void onFailed(int errCode, String errMsg) {
        callback.onFailed(errCode, errMsg);
    }
}
