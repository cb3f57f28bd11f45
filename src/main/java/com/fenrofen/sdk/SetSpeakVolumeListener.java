/*
 * Continuation for a preliminary device step. On success it applies the saved volume through the
 * controller's setSpeakVolumeImpl with the saved callback. On failure it reports code 102, and the
 * volume is never sent.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class SetSpeakVolumeListener implements FenrofenDeviceListener {
   public final FenrofenDeviceController controller;
   public final int volume;
   public final ISetDeviceParamsCallback callback;

   public SetSpeakVolumeListener(FenrofenDeviceController controller, int volume, ISetDeviceParamsCallback callback) {
      this.controller = controller;
      this.volume = volume;
      this.callback = callback;
   }

   public final void onFailed(String msg) {
      this.callback.onFailed(102, msg);
   }

   public final void onSuccess(String msg) {
      this.controller.setSpeakVolumeImpl(this.volume, this.callback);
   }
}
