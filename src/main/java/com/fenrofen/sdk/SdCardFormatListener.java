/*
 * Continuation for a preliminary device step. On success it asks the controller for SD-card format
 * progress using the saved callback. On failure it reports code 102 and stops there.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISDCardFormatPercentCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class SdCardFormatListener implements FenrofenDeviceListener {
   public final FenrofenDeviceController controller;
   public final ISDCardFormatPercentCallback callback;

   public SdCardFormatListener(FenrofenDeviceController controller, ISDCardFormatPercentCallback callback) {
      this.controller = controller;
      this.callback = callback;
   }

   public final void onFailed(String msg) {
      this.callback.onFailed(102, msg);
   }

   public final void onSuccess(String msg) {
      this.controller.getSDCardFormatPercentImpl(this.callback);
   }
}
