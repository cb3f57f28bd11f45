/*
 * Routes a message-only failure to the SpeakVolumeStringCallback's held callback as onFailed,
 * using code -1 since none is given.
 */
package com.fenrofen.sdk;

public final class SpeakVolumeFailureRelay implements StringErrorCallback {
   public final SpeakVolumeStringCallback holder;

   public SpeakVolumeFailureRelay(SpeakVolumeStringCallback holder) {
      this.holder = holder;
   }

   @Override
   public final void onFailure(String msg) {
      this.holder.callback.onFailed(-1, msg);
   }
}
