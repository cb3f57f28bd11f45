/*
 * Adapts a string-result request to an ISetDeviceParamsCallback. The response text is discarded on
 * success, and errors keep their code and message. No cached state is touched.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.callback.IStringResultCallback;

public final class RemoveIpcCallback implements IStringResultCallback {
   public final ISetDeviceParamsCallback callback;

   public RemoveIpcCallback(ISetDeviceParamsCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void onError(int code, String message) {
      this.callback.onFailed(code, message);
   }

   @Override
   public final void onSuccess(String result) {
      this.callback.onSuccess();
   }
}
