package com.fenrofen.sdk;

/** Lambda target relaying failure back to the wrapped callback. */
public final class ControllerFailureRelay implements FailureHandler {
  public final SetLowThresholdCallback target;

  public ControllerFailureRelay(SetLowThresholdCallback target) {
    this.target = target;
  }

  @Override
  public final void onFailure(String message) {
    // The failure path carries only a message, so -1 is reported as the code.
    target.callback.onFailed(-1, message);
  }
}
