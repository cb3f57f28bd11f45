/*
 * Sends a message-only failure to the ValueCallback's held callback as onFailed with code -1.
 */
package com.fenrofen.sdk;

public final class ValueFailureRelay implements StringErrorCallback {
   public final ValueCallback holder;

   public ValueFailureRelay(ValueCallback holder) {
      this.holder = holder;
   }

   @Override
   public final void onFailure(String msg) {
      this.holder.callback.onFailed(-1, msg);
   }
}
