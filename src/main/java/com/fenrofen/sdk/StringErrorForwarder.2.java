package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

/**
 * Turns a failure that has only a message into onError with code -1.
 */
public final class StringErrorForwarder implements StringErrorCallback {
   public final IStringResultCallback callback;

   public StringErrorForwarder(IStringResultCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void onFailure(String errorMsg) {
      this.callback.onError(-1, errorMsg);
   }
}
