/*
 * A Runnable that passes the stored message to the owner's listener onSuccess when run, so the
 * success report can be queued and delivered later on whichever thread runs it.
 */
package com.fenrofen.sdk;

public final class DeferredSuccessNotifier implements Runnable {
   public final String message;
   public final TimeLapsRecordListListener owner;

   public DeferredSuccessNotifier(TimeLapsRecordListListener owner, String message) {
      this.owner = owner;
      this.message = message;
   }

   @Override
   public final void run() {
      this.owner.listener.onSuccess(this.message);
   }
}
