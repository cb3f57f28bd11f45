/*
 * Turns a message-only failure into a string-result error by calling onError with the fixed code
 * -1 and the same message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

public final class StringErrorForwarder2 implements FailureHandler {
   public final IStringResultCallback callback;

   public StringErrorForwarder2(IStringResultCallback callback) {
      this.callback = callback;
   }

   @Override
   public void onFailure(String errorMsg) {
      this.callback.onError(-1, errorMsg);
   }
}
