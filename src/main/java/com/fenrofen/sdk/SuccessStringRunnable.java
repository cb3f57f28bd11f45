/*
 * Holds a string result until run, then passes it to the success method of the listener inside a
 * RecordResultListener.
 */
package com.fenrofen.sdk;

public final class SuccessStringRunnable implements Runnable {
   public final RecordResultListener holder;
   public final String result;

   public SuccessStringRunnable(RecordResultListener recordListener, String result) {
      super();
      this.holder = recordListener;
      this.result = result;
   }

   @Override
   public final void run() {
      holder.listener.onSuccess(result);
   }
}
