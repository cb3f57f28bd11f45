/*
 * P2P listener for the upgrade percent. It logs each answer under the controller's TAG and then
 * reports a number or a failure to the callback.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IDeviceUpgradePercentCallback;
import com.fenrofen.sdk.utils.JsonUtil;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class DeviceUpgradePercentListener3 implements CameraPlayerListener {
   public final FenrofenDeviceController controller;
   public final IDeviceUpgradePercentCallback callback;

   public DeviceUpgradePercentListener3(FenrofenDeviceController controller, IDeviceUpgradePercentCallback callback) {
      this.controller = controller;
      this.callback = callback;
   }

   @Override
   public final void PPFailureError(String message) {
      PrefixLogger.logWithPrefix("--->DeviceUpgradePercent--P2P: ", message, this.controller.TAG);
      // Failure uses code -1, not the controller's PPSPLAYER_REQUEST_FAILED.
      this.callback.onFailed(-1, message);
   }

   @Override
   public final void PPSuccessHandler(String message) {
      Logger.i(this.controller.TAG, "--->DeviceUpgradePercent--P2P: " + message);
      // Passes on the total percent that JsonUtil.getDeviceUpgradeTotalPercent reads from the
      // answer, not the "percent" field that getDeviceUpgradePercentImpl reads.
      int totalPercent = JsonUtil.getDeviceUpgradeTotalPercent(message);
      this.callback.onSuccess(totalPercent);
   }
}
