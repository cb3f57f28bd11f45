/*
 * Holds an integer result until run, then delivers it to the success method of the owning
 * listener's callback, on whichever thread executes it.
 */
package com.fenrofen.sdk;

public final class IntSuccessRunnable implements Runnable {
   public final SdRecordDeleteStateListener owner;
   public final int value;

   public IntSuccessRunnable(SdRecordDeleteStateListener owner, int value) {
      this.owner = owner;
      this.value = value;
   }

   @Override
   public final void run() {
      owner.callback.onSuccess(value);
   }
}
