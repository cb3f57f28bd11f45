/*
 * Posted as a Runnable to report a snapshot playback failure. It logs the message under the
 * controller's TAG, then passes the message unchanged to the device listener's onFailed.
 */
package com.fenrofen.sdk;

public final class PlaybackFailureRunnable implements Runnable {
   public final DeviceListenerPlayerCallback playerCallback;
   public final String message;

   public PlaybackFailureRunnable(DeviceListenerPlayerCallback playerCallback, String message) {
      this.playerCallback = playerCallback;
      this.message = message;
   }

   public final void run() {
      String tag = this.playerCallback.controller.TAG;
      StringLogger.appendAndLog(new StringBuilder("--->snapshot--playback--failed: "), this.message, tag);
      this.playerCallback.listener.onFailed(this.message);
   }
}
