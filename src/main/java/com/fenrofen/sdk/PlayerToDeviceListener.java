/*
 * Relays player success and failure to a device listener by handing each one to
 * FenrofenExecutors.runOnMainThread. The listener field is inherited from ListenerHolder and is
 * set in the constructor.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceListener;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.utils.FenrofenExecutors;

public final class PlayerToDeviceListener extends ListenerHolder implements CameraPlayerListener {

  public PlayerToDeviceListener(FenrofenDeviceListener listener) {
    this.listener = listener;
  }

  @Override
  public final void PPFailureError(String content) {
    // Failure goes through DeferredFailureRunnable with this holder, so the listener is read when
    // the task runs.
    FenrofenExecutors.runOnMainThread(new DeferredFailureRunnable(this, content));
  }

  @Override
  public final void PPSuccessHandler(String content) {
    FenrofenExecutors.runOnMainThread(() -> listener.onSuccess(content));
  }
}
