/*
 * Chains a device request into reading temperature and humidity. On success the same callback is
 * passed to the controller's getTemperatureHumidityImpl, which delivers the readings. On failure
 * the callback gets code 102 with the message.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IRefreshTempAndHumCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class TemperatureHumidityListener implements FenrofenDeviceListener {
   public final FenrofenDeviceController controller;
   public final IRefreshTempAndHumCallback callback;

   public TemperatureHumidityListener(FenrofenDeviceController controller, IRefreshTempAndHumCallback callback) {
      this.controller = controller;
      this.callback = callback;
   }

   @Override
   public final void onFailed(String message) {
      this.callback.onFailed(102, message);
   }

   @Override
   public final void onSuccess(String message) {
      // The success message is unused; only the follow-up call answers the callback.
      this.controller.getTemperatureHumidityImpl(this.callback);
   }
}
