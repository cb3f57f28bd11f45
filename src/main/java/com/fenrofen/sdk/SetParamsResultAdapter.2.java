package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 * The result string is discarded; the caller learns only success, or failure with its code.
 */
public final class SetParamsResultAdapter implements IStringResultCallback {
   public final ISetDeviceParamsCallback callback;

   public SetParamsResultAdapter(ISetDeviceParamsCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void onSuccess(String result) {
      this.callback.onSuccess();
   }

   @Override
   public final void onError(int code, String message) {
      this.callback.onFailed(code, message);
   }
}
