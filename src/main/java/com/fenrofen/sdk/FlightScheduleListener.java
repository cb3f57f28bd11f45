/*
 * Handles the peer-to-peer reply to a flight schedule update. It logs each outcome under the
 * controller's tag and then reports it to the set-params callback.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class FlightScheduleListener implements CameraPlayerListener {
  public final FenrofenDeviceController controller;
  public final ISetDeviceParamsCallback callback;

  public FlightScheduleListener(
          FenrofenDeviceController controller, ISetDeviceParamsCallback callback) {
    this.controller = controller;
    this.callback = callback;
  }

  @Override
  public final void PPFailureError(String errorMsg) {
    PrefixLogger.logWithPrefix("--->setFlightSchedule--P2P--errorMsg: ", errorMsg, controller.TAG);
    // The player listener gives only a message, so failure is forwarded with the fixed code -1.
    callback.onFailed(-1, errorMsg);
  }

  @Override
  public final void PPSuccessHandler(String successMsg) {
    PrefixLogger.logWithPrefix("--->setFlightSchedule--P2P--successMsg: ", successMsg, controller.TAG);
    // The success message is only logged, because the set-params callback takes no argument.
    callback.onSuccess();
  }
}
