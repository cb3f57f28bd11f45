/*
 * When run, logs a snapshot preview failure under the owning controller's tag and then reports the
 * same message to the owner's listener.
 */
package com.fenrofen.sdk;

public final class SnapshotFailedRunnable implements Runnable {
   public final SnapshotResultListener owner;
   public final String message;

   public SnapshotFailedRunnable(SnapshotResultListener owner, String message) {
      this.owner = owner;
      this.message = message;
   }

   @Override
   public final void run() {
      String tag = owner.controller.TAG;
      StringLogger.appendAndLog(new StringBuilder("--->snapshot--preview--failed: "), message, tag);
      owner.listener.onFailed(message);
   }
}
