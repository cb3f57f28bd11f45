package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IStringResultCallback;

/** Lambda target: result callback that ignores both outcomes. */
public final class NoOpResultCallback implements IStringResultCallback {
  /**
   * For requests whose outcome does not matter. Errors passed here are dropped without any trace.
   */
  public NoOpResultCallback() {
  }

  @Override
  public final void onError(int errorCode, String errorMsg) {
  }

  @Override
  public final void onSuccess(String result) {
  }
}
