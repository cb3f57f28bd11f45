/*
 * Passes upgrade-progress results straight to another IDeviceUpgradeAllPercentCallback. Failures
 * keep their code and message, and success keeps the three counts in the same order: total,
 * upgrading, remaining.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IDeviceUpgradeAllPercentCallback;

public final class UpgradePercentCallbackDelegate implements IDeviceUpgradeAllPercentCallback {
   public final IDeviceUpgradeAllPercentCallback callback;

   public UpgradePercentCallbackDelegate(IDeviceUpgradeAllPercentCallback callback) {
      this.callback = callback;
   }

   @Override
   public final void onFailed(int code, String msg) {
      this.callback.onFailed(code, msg);
   }

   @Override
   public final void onSuccess(int total, int upgrading, int remaining) {
      this.callback.onSuccess(total, upgrading, remaining);
   }
}
