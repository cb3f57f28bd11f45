/*
 * Adapts a string-result reply to an ISetDeviceParamsCallback. On success it records the soothes
 * value in the user's cached device params and reports success without the message; on error it
 * hands the code and message to onFailed.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class BabyMusicSoothesCallback implements IStringResultCallback {
   public final int soothes;
   public final ISetDeviceParamsCallback callback;
   public final FenrofenUser user;

   public BabyMusicSoothesCallback(FenrofenUser user, int soothes, ISetDeviceParamsCallback callback) {
      this.user = user;
      this.soothes = soothes;
      this.callback = callback;
   }

   @Override
   public final void onSuccess(String msg) {
      // A null mDeviceParams means nothing is cached yet, so only the notification happens.
      if (this.user.mDeviceParams != null) {
         this.user.mDeviceParams.setBabyMusicSoothes(this.soothes);
      }

      this.callback.onSuccess();
   }

   @Override
   public final void onError(int code, String msg) {
      this.callback.onFailed(code, msg);
   }
}
