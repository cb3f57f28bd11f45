package com.fenrofen.sdk;

/** Lambda target posting the success status to the listener's callback. */
public final class SuccessDispatchTask2 implements Runnable {
  public final SdRecordDeleteProgressListener listener;
  public final int status;

  public SuccessDispatchTask2(SdRecordDeleteProgressListener listener, int status) {
    this.listener = listener;
    this.status = status;
  }

  @Override
  public final void run() {
    // Delivers the status captured at construction, not any later value of the listener.
    listener.callback.onSuccess(status);
  }

}
