/*
 * On success, records the days value through setSdMaxDays in the user's cached device params and
 * calls onSuccess; on error, forwards the code and message to onFailed. DaysFailureForwarder
 * reaches this object's callback field for failures that carry no code.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SdMaxDaysCallback implements IStringResultCallback {
   public final int days;
   public final ISetDeviceParamsCallback callback;
   public final FenrofenUser user;

   public SdMaxDaysCallback(FenrofenUser user, int days, ISetDeviceParamsCallback callback) {
      this.user = user;
      this.days = days;
      this.callback = callback;
   }

   @Override
   public final void onSuccess(String msg) {
      if (this.user.mDeviceParams != null) {
         this.user.mDeviceParams.setSdMaxDays(this.days);
      }

      this.callback.onSuccess();
   }

   @Override
   public final void onError(int code, String msg) {
      this.callback.onFailed(code, msg);
   }
}
