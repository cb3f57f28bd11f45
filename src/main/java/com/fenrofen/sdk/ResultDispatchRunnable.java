/*
 * Carries a string result until run, then delivers it to the success method of the listener in a
 * SuccessStringHolder.
 */
package com.fenrofen.sdk;

public final class ResultDispatchRunnable implements Runnable {
   public final SuccessStringHolder holder;
   public final String value;

   public ResultDispatchRunnable(SuccessStringHolder holder, String value) {
      super();
      this.holder = holder;
      this.value = value;
   }

   @Override
   public final void run() {
      holder.listener.onSuccess(value);
   }
}
