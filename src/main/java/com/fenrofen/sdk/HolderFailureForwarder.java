/*
 * Forwards a failure message to the owning ShareDeviceCallback's callback, always with error code
 * -1.
 */
package com.fenrofen.sdk;

public final class HolderFailureForwarder implements FailureHandler {
   public final ShareDeviceCallback owner;

   public HolderFailureForwarder(ShareDeviceCallback owner) {
      this.owner = owner;
   }

   @Override
   public final void onFailure(String message) {
      this.owner.callback.onFailed(-1, message);
   }
}
