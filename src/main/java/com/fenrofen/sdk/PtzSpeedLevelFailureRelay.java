/*
 * Turns a message-only failure into onFailed on the PtzSpeedLevelCallback's callback, using -1 as
 * the code.
 */
package com.fenrofen.sdk;

public final class PtzSpeedLevelFailureRelay implements StringErrorCallback {
   public final PtzSpeedLevelCallback holder;

   public PtzSpeedLevelFailureRelay(PtzSpeedLevelCallback holder) {
      this.holder = holder;
   }

   @Override
   public final void onFailure(String msg) {
      this.holder.callback.onFailed(-1, msg);
   }
}
