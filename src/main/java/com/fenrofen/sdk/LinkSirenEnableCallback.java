/*
 * Completes a request to change the link siren flag. On a successful reply it copies the requested
 * value into the user's cached flight parameters and then reports success, while errors pass
 * through with their code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class LinkSirenEnableCallback implements IStringResultCallback {
   public final FenrofenUser user;
   public final ISetDeviceParamsCallback callback;
   public final int linkSirenEnable;

   public LinkSirenEnableCallback(FenrofenUser user, int linkSirenEnable, ISetDeviceParamsCallback callback) {
      this.user = user;
      this.linkSirenEnable = linkSirenEnable;
      this.callback = callback;
   }

   @Override
   public final void onError(int code, String message) {
      callback.onFailed(code, message);
   }

   @Override
   public final void onSuccess(String result) {
      // If no parameters are cached, the update is skipped but success is still reported.
      if(user.mDeviceParams != null) {
         user.mDeviceParams.flightParams.setLinkSirenEnable(this.linkSirenEnable);
      }

      callback.onSuccess();
   }
}
