/*
 * When run, reports the captured failure message to the owner's listener. The listener is read at
 * run time, not at construction.
 */
package com.fenrofen.sdk;

public final class DeferredFailureNotifier2 implements Runnable {
   public final String message;
   public final ListenerDispatcher owner;

   public DeferredFailureNotifier2(ListenerDispatcher owner, String message) {
      this.owner = owner;
      this.message = message;
   }

   @Override
   public final void run() {
      this.owner.listener.onFailed(this.message);
   }
}
