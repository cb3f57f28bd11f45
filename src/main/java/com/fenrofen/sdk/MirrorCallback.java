/*
 * Adapts a string-result request to an ISetDeviceParamsCallback. On success it discards the
 * response text, writes the requested mirror setting into the user's cached device parameters and
 * reports success. Errors keep their code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class MirrorCallback implements IStringResultCallback {
   public final FenrofenUser user;
   public final int mirrorEnable;
   public final ISetDeviceParamsCallback callback;

   public MirrorCallback(FenrofenUser user, int mirrorEnable, ISetDeviceParamsCallback callback) {
      this.user = user;
      this.mirrorEnable = mirrorEnable;
      this.callback = callback;
   }

   @Override
   public final void onError(int code, String message) {
      this.callback.onFailed(code, message);
   }

   @Override
   public final void onSuccess(String result) {
      // Without cached parameters nothing is stored, yet success is still reported.
      if (this.user.mDeviceParams != null) {
         this.user.mDeviceParams.setMirrorEnable(this.mirrorEnable);
      }

      this.callback.onSuccess();
   }
}
