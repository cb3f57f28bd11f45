/*
 * Forwards a plain failure message to the LedSetCallback holder's callback, always with error code
 * -1.
 */
package com.fenrofen.sdk;

public final class LedSetFailureForwarder implements FailureHandler {
   public final LedSetCallback holder;

   public LedSetFailureForwarder(LedSetCallback holder) {
      this.holder = holder;
   }

   @Override
   public final void onFailure(String msg) {
      this.holder.callback.onFailed(-1, msg);
   }
}
