/*
 * Receives the P2P player's result for starting an SD-record download and hands it to the main
 * thread as an integer code. Each outcome is wrapped in a runnable that holds this listener and
 * the code.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.listener.FenrofenDeviceSdRecordDownloadListener;
import com.fenrofen.sdk.utils.Logger;
import com.dormelin.ppsplayer.CameraPlayerListener;
import com.dormelin.utils.FenrofenExecutors;

public final class SdDownloadPlaybackListener implements CameraPlayerListener {
   public final FenrofenDeviceController controller;
   public final FenrofenDeviceSdRecordDownloadListener listener;

   public SdDownloadPlaybackListener(FenrofenDeviceController controller, FenrofenDeviceSdRecordDownloadListener listener) {
      this.controller = controller;
      this.listener = listener;
   }

   @Override
   public final void PPFailureError(String message) {
      int code;
      try {
         code = Integer.parseInt(message);
      } catch (Exception e) {
         // a non-numeric failure message is reported as -1
         Logger.w(this.controller.TAG, "[[[error]]] startDownloadPlayback msg=" + message);
         code = -1;
      }

      // For example, message "5" gives code 5, while a non-numeric message gives -1 through the
      // catch above.
      FenrofenExecutors.runOnMainThread(new CmdFailureRunnable(this, code));
   }

   @Override
   public final void PPSuccessHandler(String message) {
      // The success message must be a decimal integer; Integer.parseInt throws
      // NumberFormatException otherwise, and nothing here catches it.
      int code = Integer.parseInt(message);
      FenrofenExecutors.runOnMainThread(new DownloadSdRecordRunnable(this, code));
   }
}
