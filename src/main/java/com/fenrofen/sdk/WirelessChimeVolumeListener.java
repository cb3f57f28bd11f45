/*
 * Makes the chime volume change wait on an earlier device request. When that request succeeds, the
 * controller's setWirelessChimeVolumeImpl performs the actual change with the same volume and
 * callback.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class WirelessChimeVolumeListener implements FenrofenDeviceListener {
   public final int volume;
   public final ISetDeviceParamsCallback callback;
   public final FenrofenDeviceController controller;

   public WirelessChimeVolumeListener(FenrofenDeviceController controller, int volume, ISetDeviceParamsCallback callback) {
      this.controller = controller;
      this.volume = volume;
      this.callback = callback;
   }

   @Override
   public final void onSuccess(String result) {
      this.controller.setWirelessChimeVolumeImpl(this.volume, this.callback);
   }

   @Override
   public final void onFailed(String message) {
      // The failure is reported with the fixed code 102 rather than the -1 used by the
      // message-only forwarders.
      this.callback.onFailed(102, message);
   }
}
