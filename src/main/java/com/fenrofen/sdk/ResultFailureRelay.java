package com.fenrofen.sdk;

/** Lambda target relaying failure back to the wrapped callback. */
public final class ResultFailureRelay implements FailureHandler {
  public final ManualLightingAdapter holder;

  public ResultFailureRelay(ManualLightingAdapter holder) {
    this.holder = holder;
  }

  @Override
  public final void onFailure(String message) {
    holder.callback.onFailed(-1, message);
  }
}
