/*
 * Posted as a Runnable to deliver a stored int value to the SD record download listener's
 * onSuccess, on whatever thread runs it.
 */
package com.fenrofen.sdk;

public final class SuccessCallbackRunnable implements Runnable {
   public final SdRecordDownloadListener downloadListener;
   public final int value;

   public SuccessCallbackRunnable(SdRecordDownloadListener downloadListener, int value) {
      this.downloadListener = downloadListener;
      this.value = value;
   }

   public final void run() {
      downloadListener.listener.onSuccess(this.value);
   }
}
