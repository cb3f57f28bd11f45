/*
 * A Runnable that logs a failed stopConnect, tagged with the controller's TAG and showing the
 * controller's string form and the failure message, then reports the failure message to the
 * owner's listener.
 */
package com.fenrofen.sdk;

public final class FailureLogger implements Runnable {
   public final PlayerListenerMainThread owner;
   public final String message;

   public FailureLogger(PlayerListenerMainThread owner, String message) {
      this.owner = owner;
      this.message = message;
   }

   @Override
   public final void run() {
      String tag = this.owner.controller.TAG;
      StringLogger.appendAndLog(new StringBuilder("--->stopConnect--failed--object: ").append(this.owner.controller.toString()).append("--"), this.message, tag);
      this.owner.listener.onFailed(this.message);
   }
}
