/*
 * Forwards a failure message to the owning LightSoundCallback's callback, always with error code
 * -1.
 */
package com.fenrofen.sdk;

public final class LightSoundFailureForwarder implements FailureHandler {
   public final LightSoundCallback owner;

   public LightSoundFailureForwarder(LightSoundCallback owner) {
      this.owner = owner;
   }

   @Override
   public final void onFailure(String message) {
      this.owner.callback.onFailed(-1, message);
   }
}
