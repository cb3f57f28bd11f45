/*
 * Holds a string result until run, then hands it to the success method of the listener inside a
 * PlaybackRecordListener, on whichever thread executes it.
 */
package com.fenrofen.sdk;

public final class PlaybackRecordRunnable implements Runnable {
   public final PlaybackRecordListener holder;
   public final String value;

   public PlaybackRecordRunnable(PlaybackRecordListener holder, String value) {
      super();
      this.holder = holder;
      this.value = value;
   }

   @Override
   public final void run() {
      holder.listener.onSuccess(value);
   }
}
