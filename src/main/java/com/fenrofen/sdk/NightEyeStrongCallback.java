/*
 * On a successful reply, stores the requested strength in the user's cached device params and
 * signals onSuccess without the message; on error, forwards the code and message to onFailed. The
 * cache changes only after the device confirms.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class NightEyeStrongCallback implements IStringResultCallback {
   public final int strength;
   public final ISetDeviceParamsCallback callback;
   public final FenrofenUser user;

   public NightEyeStrongCallback(FenrofenUser user, int strength, ISetDeviceParamsCallback callback) {
      this.user = user;
      this.strength = strength;
      this.callback = callback;
   }

   @Override
   public final void onSuccess(String msg) {
      // With no params loaded, only the notification happens.
      if (this.user.mDeviceParams != null) {
         this.user.mDeviceParams.setNightEyeStrong(this.strength);
      }

      this.callback.onSuccess();
   }

   @Override
   public final void onError(int code, String msg) {
      this.callback.onFailed(code, msg);
   }
}
