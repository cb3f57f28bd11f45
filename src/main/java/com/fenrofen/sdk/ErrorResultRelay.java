/*
 * Passes a string-only failure to an IStringResultCallback as onError, supplying code -1 because
 * the failure carries no code of its own.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class ErrorResultRelay implements StringErrorCallback {
   public final IStringResultCallback callback;

   public ErrorResultRelay(IStringResultCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void onFailure(String message) {
      this.callback.onError(-1, message);
   }
}
