package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 * Caches the confirmed LED setting; the reply body is not read.
 */
public final class LedEnableCallback implements IStringResultCallback {
   public final int ledEnable;
   public final FenrofenUser user;
   public final ISetDeviceParamsCallback callback;

   public LedEnableCallback(FenrofenUser user, int ledEnable, ISetDeviceParamsCallback callback) {
      this.user = user;
      this.ledEnable = ledEnable;
      this.callback = callback;
   }

   @Override
   public final void onError(int code, String message) {
      callback.onFailed(code, message);
   }

   @Override
   public final void onSuccess(String result) {
      // Params not loaded: skip caching but still report success.
      if(user.mDeviceParams != null) {
         user.mDeviceParams.setLedEnable(this.ledEnable);
      }

      callback.onSuccess();
   }
}
