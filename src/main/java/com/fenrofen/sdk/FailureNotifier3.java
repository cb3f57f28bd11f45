/*
 * When run, delivers the captured failure message to the RecordPreviewListener's listener, which
 * is looked up at run time.
 */
package com.fenrofen.sdk;

public final class FailureNotifier3 implements Runnable {
   public final RecordPreviewListener owner;
   public final String message;

   public FailureNotifier3(RecordPreviewListener owner, String message) {
      this.owner = owner;
      this.message = message;
   }

   @Override
   public final void run() {
      this.owner.listener.onFailed(this.message);
   }
}
