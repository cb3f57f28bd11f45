/*
 * Completes a remove-protect setting request. On success it caches the requested enable value in
 * the user's device params, if they are loaded, then reports success. Errors pass through with
 * their code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class RemoveProtectCallback implements IStringResultCallback {
   public final FenrofenUser user;
   public final int enable;
   public final ISetDeviceParamsCallback callback;

   public RemoveProtectCallback(FenrofenUser user, int enable, ISetDeviceParamsCallback callback) {
      this.user = user;
      this.enable = enable;
      this.callback = callback;
   }

   @Override
   public final void onSuccess(String result) {
      if (this.user.mDeviceParams != null) {
         this.user.mDeviceParams.setRemoveProtectEnable(this.enable);
      }

      // Success is reported even when params are null, so the caller is told of success whether or
      // not anything was cached.
      this.callback.onSuccess();
   }

   @Override
   public final void onError(int code, String message) {
      this.callback.onFailed(code, message);
   }
}
