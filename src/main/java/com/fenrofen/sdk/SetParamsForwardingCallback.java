/*
 * Forwards a string-result reply to the set-params callback held by a SetParamsResultAdapter. The
 * holder's callback is read at the time of each outcome, not when this object is built.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

/** Lambda target: result → callback forwarding adapter. */
public final class SetParamsForwardingCallback implements IStringResultCallback {
  public final SetParamsResultAdapter holder;

  public SetParamsForwardingCallback(SetParamsResultAdapter holder) {
    this.holder = holder;
  }

  @Override
  public final void onError(int errorCode, String errorMsg) {
    holder.callback.onFailed(errorCode, errorMsg);
  }

  @Override
  public final void onSuccess(String result) {
    holder.callback.onSuccess();
  }
}
