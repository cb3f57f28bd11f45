/*
 * Turns a one-argument failure report into a call on the holder's callback, always with error code
 * -1.
 */
package com.fenrofen.sdk;

public final class FailureForwarder4 implements FailureHandler {
   public final CommandCallbackHolder holder;

   public FailureForwarder4(CommandCallbackHolder holder) {
      this.holder = holder;
   }

   @Override
   public final void onFailure(String message) {
      this.holder.callback.onFailed(-1, message);
   }
}
