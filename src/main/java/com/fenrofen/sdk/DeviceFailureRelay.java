/*
 * Turns a string-only failure into the owner's callback as onFailed, using -1 because no code is
 * given.
 */
package com.fenrofen.sdk;

public final class DeviceFailureRelay implements StringErrorCallback {
   public final SetAllAlarmsCallback owner;

   public DeviceFailureRelay(SetAllAlarmsCallback owner) {
      this.owner = owner;
   }

   @Override
   public final void onFailure(String message) {
      this.owner.callback.onFailed(-1, message);
   }
}
