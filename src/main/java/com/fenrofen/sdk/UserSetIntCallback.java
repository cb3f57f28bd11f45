/*
 * Completes a human-track setting. On success it caches the value as humanTrackEnable in the
 * user's device params when they exist, then reports success. Failures pass through unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class UserSetIntCallback implements ISetDeviceParamsCallback {
   public final FenrofenUser user;
   public final int value;
   public final ISetDeviceParamsCallback callback;

   public UserSetIntCallback(FenrofenUser user, int value, ISetDeviceParamsCallback callback) {
      this.user = user;
      this.value = value;
      this.callback = callback;
   }

   @Override
   public final void onSuccess() {
      if (this.user.mDeviceParams != null) {
         this.user.mDeviceParams.setHumanTrackEnable(this.value);
      }

      this.callback.onSuccess();
   }

   @Override
   public final void onFailed(int code, String message) {
      this.callback.onFailed(code, message);
   }
}
