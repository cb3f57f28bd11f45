/*
 * Wraps another format-progress callback and relays failures and percentage updates to it
 * unchanged.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISDCardFormatPercentCallback;

public final class SdFormatPercentDelegate implements ISDCardFormatPercentCallback {
   public final ISDCardFormatPercentCallback callback;

   public SdFormatPercentDelegate(ISDCardFormatPercentCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void onFailed(int code, String message) {
      // The code and message are passed through exactly as given.
      callback.onFailed(code, message);
   }

   @Override
   public final void onSuccess(int percent) {
      callback.onSuccess(percent);
   }
}
