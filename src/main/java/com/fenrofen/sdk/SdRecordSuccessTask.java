/*
 * A Runnable that, when run, passes the captured int to onSuccess of the listener held by the
 * given SdRecordDownloadPlayerListener.
 */
package com.fenrofen.sdk;

public final class SdRecordSuccessTask implements Runnable {
   public final SdRecordDownloadPlayerListener listener;
   public final int value;

   public SdRecordSuccessTask(SdRecordDownloadPlayerListener listener, int value) {
      this.listener = listener;
      this.value = value;
   }

   @Override
   public final void run() {
      this.listener.listener.onSuccess(this.value);
   }
}
