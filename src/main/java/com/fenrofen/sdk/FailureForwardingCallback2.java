/*
 * Passes a failure message on to the callback inside a FailureCallbackHolder and tags it with the
 * fixed error code -1.
 */
package com.fenrofen.sdk;

public final class FailureForwardingCallback2 implements FailureHandler {
   public final FailureCallbackHolder holder;

   public FailureForwardingCallback2(FailureCallbackHolder holder) {
      this.holder = holder;
   }

   @Override
   public final void onFailure(String message) {
      holder.callback.onFailed(-1, message);
   }
}
