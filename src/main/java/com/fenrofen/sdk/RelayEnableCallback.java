/*
 * Adapts a string-result reply to a parameter-setting callback. On success, the requested relay
 * flag goes into the user's cached device parameters, if they are loaded, and onSuccess follows.
 * Errors keep their code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class RelayEnableCallback implements IStringResultCallback {
   public final FenrofenUser user;
   public final int relayEnable;
   public final ISetDeviceParamsCallback callback;

   public RelayEnableCallback(FenrofenUser user, int relayEnable, ISetDeviceParamsCallback callback) {
      this.user = user;
      this.relayEnable = relayEnable;
      this.callback = callback;
   }

   @Override
   public void onError(int errorCode, String errorMsg) {
      this.callback.onFailed(errorCode, errorMsg);
   }

   @Override
   public void onSuccess(String result) {
      if(this.user.mDeviceParams != null) {
         this.user.mDeviceParams.setRelayEnable(this.relayEnable);
      }

      this.callback.onSuccess();
   }
}
