/*
 * On a successful reply to a log enable change, copies the requested value into the user's cached
 * device parameters and then reports success; errors pass through with their code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class LogEnableCallback implements IStringResultCallback {
   public final int logEnable;
   public final FenrofenUser user;
   public final ISetDeviceParamsCallback callback;

   public LogEnableCallback(FenrofenUser user, int logEnable, ISetDeviceParamsCallback callback) {
      this.user = user;
      this.logEnable = logEnable;
      this.callback = callback;
   }

   @Override
   public final void onError(int code, String message) {
      callback.onFailed(code, message);
   }

   @Override
   public final void onSuccess(String result) {
      // The copy needs loaded parameters; when mDeviceParams is null, only success is reported.
      if(this.user.mDeviceParams != null) {
         this.user.mDeviceParams.setLogEnable(this.logEnable);
      }

      callback.onSuccess();
   }
}
