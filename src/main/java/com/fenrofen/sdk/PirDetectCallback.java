/*
 * Adapts a string-result request to an ISetDeviceParamsCallback. A successful reply, whose text is
 * ignored, updates the PIR detection flag in the user's cached device parameters before the caller
 * is told. Errors pass through with their code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class PirDetectCallback implements IStringResultCallback {
   public final FenrofenUser user;
   public final int pirDetEnable;
   public final ISetDeviceParamsCallback callback;

   public PirDetectCallback(FenrofenUser user, int pirDetEnable, ISetDeviceParamsCallback callback) {
      this.user = user;
      this.pirDetEnable = pirDetEnable;
      this.callback = callback;
   }

   @Override
   public final void onError(int code, String message) {
      this.callback.onFailed(code, message);
   }

   @Override
   public final void onSuccess(String result) {
      // When mDeviceParams is null, the update is skipped and success is still reported.
      if (this.user.mDeviceParams != null) {
         this.user.mDeviceParams.setPirDetEnable(this.pirDetEnable);
      }

      this.callback.onSuccess();
   }
}
