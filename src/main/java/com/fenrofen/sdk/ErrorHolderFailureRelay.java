package com.fenrofen.sdk;

/** Lambda target relaying failure back to the wrapped callback. */
public final class ErrorHolderFailureRelay implements FailureHandler {
  public final RemainGrainDetectCallback holder;

  public ErrorHolderFailureRelay(RemainGrainDetectCallback holder) {
    this.holder = holder;
  }

  @Override
  public final void onFailure(String message) {
    holder.callback.onFailed(-1, message);
  }
}
