/*
 * When run, reports the captured message with code -1 to the CallbackHolder's callback, which is
 * looked up at run time.
 */
package com.fenrofen.sdk;

public final class FailureRunnable3 implements Runnable {
   public final CallbackHolder holder;
   public final String message;

   public FailureRunnable3(CallbackHolder holder, String msg) {
      this.holder = holder;
      this.message = msg;
   }

   @Override
   public final void run() {
      this.holder.callback.onFailed(-1, this.message);
   }
}
