/*
 * Forwards both results of an IStringResultCallback to the wrapped callback unchanged, with no
 * state or transformation; the payload string reaches the caller exactly as received.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class CallbackDelegate implements IStringResultCallback {
   public final IStringResultCallback callback;

   public CallbackDelegate(IStringResultCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void onError(int code, String message) {
      this.callback.onError(code, message);
   }

   @Override
   public final void onSuccess(String object) {
      this.callback.onSuccess(object);
   }
}
