/*
 * Reports the result of setting anti-jamming. On success it stores the requested value in the
 * user's cached device params, so later reads of the cache match what was sent.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class AntiJammingCallback implements IStringResultCallback {
   public final int antiJamming;
   public final FenrofenUser user;
   public final ISetDeviceParamsCallback callback;

   public AntiJammingCallback(FenrofenUser user, int antiJamming, ISetDeviceParamsCallback callback) {
      this.user = user;
      this.antiJamming = antiJamming;
      this.callback = callback;
   }

   public final void onError(int errorCode, String errorMessage) {
      this.callback.onFailed(errorCode, errorMessage);
   }

   public final void onSuccess(String result) {
      // With no cached params nothing is stored, but success is still reported.
      if(this.user.mDeviceParams != null) {
         this.user.mDeviceParams.setAntiJamming(this.antiJamming);
      }

      this.callback.onSuccess();
   }
}
