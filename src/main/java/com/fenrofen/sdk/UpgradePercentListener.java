/*
 * Chains an upgrade-percent query after an earlier device step. On success the result string is
 * ignored and the controller fetches the overall upgrade percent for the same callback.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IDeviceUpgradeAllPercentCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class UpgradePercentListener implements FenrofenDeviceListener {
   public final FenrofenDeviceController controller;
   public final IDeviceUpgradeAllPercentCallback callback;

   public UpgradePercentListener(FenrofenDeviceController controller, IDeviceUpgradeAllPercentCallback callback) {
      this.controller = controller;
      this.callback = callback;
   }

   @Override
   public final void onSuccess(String result) {
      this.controller.getDeviceUpgradeAllPercentImpl(this.callback);
   }

   @Override
   public final void onFailed(String message) {
      // The listener gives only a message, so the fixed code 102 is supplied.
      this.callback.onFailed(102, message);
   }
}
