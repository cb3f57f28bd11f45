/*
 * Continuation for a preliminary device step. On success it starts playback through the controller
 * with the saved URL and callback. On failure it reports code 102, and playback is never
 * attempted.
 */
package com.fenrofen.sdk;

import com.fenrofen.sdk.callback.IControlMusicCallback;
import com.fenrofen.sdk.listener.FenrofenDeviceListener;

public final class PlayMusicListener implements FenrofenDeviceListener {
   public final FenrofenDeviceController controller;
   public final String musicUrl;
   public final IControlMusicCallback callback;

   public PlayMusicListener(FenrofenDeviceController controller, String musicUrl, IControlMusicCallback callback) {
      this.controller = controller;
      this.musicUrl = musicUrl;
      this.callback = callback;
   }

   public final void onFailed(String msg) {
      this.callback.onFailed(102, msg);
   }

   public final void onSuccess(String msg) {
      this.controller.playMusicImpl(this.musicUrl, this.callback);
   }
}
