/*
 * Chains a device request into setting the video encoding. On success the controller's
 * setVideoEncodingImpl is called with the stored value and the same callback, which then receives
 * the outcome of that call. On failure the callback gets code 102.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.ISetDeviceParamsCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class VideoEncodingListener implements FenrofenDeviceListener {
   public final FenrofenDeviceController controller;
   public final int videoEncoding;
   public final ISetDeviceParamsCallback callback;

   public VideoEncodingListener(FenrofenDeviceController controller, int videoEncoding, ISetDeviceParamsCallback callback) {
      this.controller = controller;
      this.videoEncoding = videoEncoding;
      this.callback = callback;
   }

   @Override
   public final void onFailed(String message) {
      this.callback.onFailed(102, message);
   }

   @Override
   public final void onSuccess(String message) {
      // The incoming message is discarded; the callback's outcome comes from setVideoEncodingImpl.
      this.controller.setVideoEncodingImpl(this.videoEncoding, this.callback);
   }
}
