/*
 * Adapts a string-result reply into a parameter-setting callback. On success, the requested base
 * sound is stored in the user's cached device parameters, if they are loaded, and then the
 * caller's onSuccess runs. Errors keep their code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class BaseSoundCallback implements IStringResultCallback {
   public final FenrofenUser user;
   public final int baseSound;
   public final ISetDeviceParamsCallback callback;

   public BaseSoundCallback(FenrofenUser user, int baseSound, ISetDeviceParamsCallback callback) {
      this.user = user;
      this.baseSound = baseSound;
      this.callback = callback;
   }

   @Override
   public void onError(int errorCode, String errorMsg) {
      this.callback.onFailed(errorCode, errorMsg);
   }

   @Override
   public void onSuccess(String result) {
      if(this.user.mDeviceParams != null) {
         this.user.mDeviceParams.setBaseSound(this.baseSound);
      }

      this.callback.onSuccess();
   }
}
