package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.utils.FenrofenExecutors;

/**
 * Handles the peer-to-peer reply to a playback seek on the SD card. It logs the outcome on the
 * reporting thread, then passes it to FenrofenExecutors.runOnMainThread so the device listener is
 * notified there.
 */
public final class SeekPlaybackListener implements CameraPlayerListener {
  public final FenrofenDeviceController controller;
  public final FenrofenDeviceListener listener;

  public SeekPlaybackListener(
          FenrofenDeviceController controller, FenrofenDeviceListener listener) {
    this.controller = controller;
    this.listener = listener;
  }

  @Override
  public final void PPFailureError(String errorMsg) {
    Logger.i(controller.TAG,"--->seekPlaybackSDCard--failed: "+errorMsg);
    // The log line is written before the post, so it appears even if the listener runs later.
    FenrofenExecutors.runOnMainThread(() -> { listener.onFailed((errorMsg)); });
  }

  @Override
  public final void PPSuccessHandler(String successMsg) {
    Logger.i(controller.TAG,"--->seekPlaybackSDCard--success: "+successMsg);
    // Success is delivered through SuccessNotifyTask2, built with this listener and the success
    // message.
    FenrofenExecutors.runOnMainThread(new SuccessNotifyTask2(this, successMsg));
  }
}
