/*
 * A Runnable that, when run, passes the stored success message to the listener held by the given
 * DeviceResultListener.
 */
package com.fenrofen.sdk;

public final class DeviceSuccessRunnable implements Runnable {
   public final DeviceResultListener owner;
   public final String message;

   public DeviceSuccessRunnable(DeviceResultListener owner, String message) {
      this.owner = owner;
      this.message = message;
   }

   @Override
   public final void run() {
      this.owner.listener.onSuccess(this.message);
   }
}
