package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 * On success the full-colour mode is cached before the caller is notified.
 */
public final class FullColorModeCallback implements IStringResultCallback {
   public final FenrofenUser user;
   public final int mode;
   public final ISetDeviceParamsCallback callback;

   public FullColorModeCallback(FenrofenUser user, int mode, ISetDeviceParamsCallback callback) {
      this.user = user;
      this.mode = mode;
      this.callback = callback;
   }

   @Override
   public final void onSuccess(String result) {
      // With no cached params the update is skipped, but the caller is still told of success.
      if (this.user.mDeviceParams != null) {
         this.user.mDeviceParams.setFullColorMode(this.mode);
      }

      this.callback.onSuccess();
   }

   @Override
   public final void onError(int code, String message) {
      // Code and message pass through unchanged.
      this.callback.onFailed(code, message);
   }
}
