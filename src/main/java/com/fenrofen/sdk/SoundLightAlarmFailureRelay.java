package com.fenrofen.sdk;

/** Lambda target relaying failure back to the wrapped callback. */
public final class SoundLightAlarmFailureRelay implements FailureHandler {
  public final SoundLightAlarmCallback holder;

  public SoundLightAlarmFailureRelay(SoundLightAlarmCallback holder) {
    this.holder = holder;
  }

  @Override
  public final void onFailure(String message) {
    // No numeric code comes with the failure message, so -1 is reported.
    holder.callback.onFailed(-1, message);
  }
}
