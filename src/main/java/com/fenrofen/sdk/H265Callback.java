/*
 * Wraps a caller's ISetDeviceParamsCallback so that a successful request first stores the H265
 * setting in the user's cached device parameters. Failures pass straight through.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;

public final class H265Callback implements ISetDeviceParamsCallback {
   public final FenrofenUser user;
   public final int h265Enable;
   public final ISetDeviceParamsCallback callback;

   public H265Callback(FenrofenUser user, int h265Enable, ISetDeviceParamsCallback callback) {
      this.user = user;
      this.h265Enable = h265Enable;
      this.callback = callback;
   }

   @Override
   public final void onFailed(int code, String message) {
      this.callback.onFailed(code, message);
   }

   @Override
   public final void onSuccess() {
      // When no parameters are cached, the cache update is skipped, but success is still reported.
      if (this.user.mDeviceParams != null) {
         this.user.mDeviceParams.setH265Enable(this.h265Enable);
      }

      this.callback.onSuccess();
   }
}
