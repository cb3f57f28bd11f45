/*
 * Carries the peer-to-peer reply for the flight sound and light alarm switch to a set-params
 * callback. Each outcome is logged with the controller's tag before the caller is told.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.dormelin.ppsplayer.CameraPlayerListener;

public final class FlightSoundAlarmCallback implements CameraPlayerListener {
  public final FenrofenDeviceController controller;
  public final ISetDeviceParamsCallback callback;

  public FlightSoundAlarmCallback(
          FenrofenDeviceController controller, ISetDeviceParamsCallback callback) {
    this.controller = controller;
    this.callback = callback;
  }

  @Override
  public final void PPFailureError(String errorMsg) {
    PrefixLogger.logWithPrefix("--->setFlightSoundLightAlarmEnable--P2P--errorMsg: ", errorMsg, controller.TAG);
    // No error code arrives from the player, so -1 is used with the message.
    callback.onFailed(-1, errorMsg);
  }

  @Override
  public final void PPSuccessHandler(String successMsg) {
    PrefixLogger.logWithPrefix("--->setFlightSoundLightAlarmEnable--P2P--successMsg: ", successMsg, controller.TAG);
    // Nothing is cached here, so the caller only learns that the device accepted the change.
    callback.onSuccess();
  }
}
