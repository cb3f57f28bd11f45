/*
 * Relays the outcome of a P2P alarm-area (ROI) write to an ISetDeviceParamsCallback. Each outcome
 * is first logged under the owning controller's tag along with the ROI that was sent, and then
 * forwarded.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.bean.RoiInfo;
import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class AlarmAreaPlayerListener implements CameraPlayerListener {
   public final FenrofenDeviceController owner;
   public final RoiInfo info;
   public final ISetDeviceParamsCallback callback;

   public AlarmAreaPlayerListener(FenrofenDeviceController owner, RoiInfo info, ISetDeviceParamsCallback callback) {
      this.owner = owner;
      this.info = info;
      this.callback = callback;
   }

   @Override
   public final void PPFailureError(String error) {
      Logger.i(this.owner.TAG, "--->setAlarmAreaImpl--P2P: roiInfo: " + this.info.toString() + "; errorMsg: " + error);
      // The player reports only a message, so -1 is passed as the failure code.
      this.callback.onFailed(-1, error);
   }

   @Override
   public final void PPSuccessHandler(String successMsg) {
      Logger.i(this.owner.TAG, "--->setAlarmAreaImpl--P2P: roiInfo: " + this.info.toString() + "; successMsg: " + successMsg);
      this.callback.onSuccess();
   }
}
