/*
 * A Runnable that, when run, delivers the captured int to the success method of the callback held
 * by an SdDownloadProgressListener.
 */
package com.fenrofen.sdk;

public final class SuccessDispatchTask implements Runnable {
   public final SdDownloadProgressListener listener;
   public final int value;

   public SuccessDispatchTask(SdDownloadProgressListener listener, int value) {
      this.listener = listener;
      this.value = value;
   }

   @Override
   public final void run() {
      this.listener.callback.onSuccess(this.value);
   }
}
