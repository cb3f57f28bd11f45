/*
 * Completes a time-zone change. On success it caches the integer zone value in the user's device
 * params, if they exist, and then reports success whether or not it was cached. Errors pass
 * through with their code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SetTimeZoneCallback implements IStringResultCallback {
   public final FenrofenUser user;
   public final int value;
   public final ISetDeviceParamsCallback callback;

   public SetTimeZoneCallback(FenrofenUser user, int value, ISetDeviceParamsCallback callback) {
      this.user = user;
      this.value = value;
      this.callback = callback;
   }

   @Override
   public final void onSuccess(String result) {
      if (this.user.mDeviceParams != null) {
         this.user.mDeviceParams.setTimeZoneInt(this.value);
      }

      this.callback.onSuccess();
   }

   @Override
   public final void onError(int code, String message) {
      this.callback.onFailed(code, message);
   }
}
