/*
 * Adapts a string-result request to an ISetDeviceParamsCallback. On success it ignores the
 * response body, stores the requested image rate in the user's cached device parameters and
 * reports success. On error it passes the code and message through.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class ImageRateCallback implements IStringResultCallback {
   public final FenrofenUser user;
   public final int imageRate;
   public final ISetDeviceParamsCallback callback;

   public ImageRateCallback(FenrofenUser user, int imageRate, ISetDeviceParamsCallback callback) {
      this.user = user;
      this.imageRate = imageRate;
      this.callback = callback;
   }

   @Override
   public final void onError(int code, String message) {
      this.callback.onFailed(code, message);
   }

   @Override
   public final void onSuccess(String result) {
      // A null cache skips the update; the caller is still told of success.
      if (this.user.mDeviceParams != null) {
         this.user.mDeviceParams.setImageRate(this.imageRate);
      }

      this.callback.onSuccess();
   }
}
