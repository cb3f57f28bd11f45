/*
 * Turns a bare failure message into an onError call on a string-result callback with the fixed
 * code -1.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class StringResultFailureHandler implements FailureHandler {
   public final IStringResultCallback callback;

   public StringResultFailureHandler(IStringResultCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void onFailure(String message) {
      callback.onError(-1, message);
   }
}
