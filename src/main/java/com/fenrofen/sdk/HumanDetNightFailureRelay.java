/*
 * Forwards a message-only failure to the callback held by a HumanDetNightEnableCallback, using -1
 * as the code.
 */
package com.fenrofen.sdk;

public final class HumanDetNightFailureRelay implements StringErrorCallback {
   public final HumanDetNightEnableCallback holder;

   public HumanDetNightFailureRelay(HumanDetNightEnableCallback holder) {
      this.holder = holder;
   }

   @Override
   public final void onFailure(String msg) {
      this.holder.callback.onFailed(-1, msg);
   }
}
