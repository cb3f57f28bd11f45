/*
 * Converts a string-result reply into a parameter-setting outcome without touching any cached
 * state. The result text is discarded on success, and errors are passed on with their original
 * code and message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class SetParamsForwardCallback2 implements IStringResultCallback {
   public final ISetDeviceParamsCallback callback;

   public SetParamsForwardCallback2(ISetDeviceParamsCallback callback) {
      this.callback = callback;
   }

   @Override
   public void onError(int errorCode, String errorMsg) {
      this.callback.onFailed(errorCode, errorMsg);
   }

   @Override
   public void onSuccess(String result) {
      this.callback.onSuccess();
   }
}
