/*
 * Turns a bare failure message into a failed result on the callback held by a
 * DeviceParamsRequestCallback, always with code -1.
 */
package com.fenrofen.sdk;

public final class DeviceParamsFailureHandler implements FailureHandler {
   public final DeviceParamsRequestCallback holder;

   public DeviceParamsFailureHandler(DeviceParamsRequestCallback holder) {
      this.holder = holder;
   }

   @Override
   public final void onFailure(String message) {
      holder.callback.onFailed(-1, message);
   }
}
