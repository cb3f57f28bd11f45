/*
 * Turns a message-only failure into onFailed on the holder's callback, passing -1 because no code
 * is available.
 */
package com.fenrofen.sdk;

public final class DeviceFailureForwarder implements StringErrorCallback {
   public final PetTrowSoundCallback holder;

   public DeviceFailureForwarder(PetTrowSoundCallback holder) {
      this.holder = holder;
   }

   @Override
   public final void onFailure(String msg) {
      this.holder.callback.onFailed(-1, msg);
   }
}
