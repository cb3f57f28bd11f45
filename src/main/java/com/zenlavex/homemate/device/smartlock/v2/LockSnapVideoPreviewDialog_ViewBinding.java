/*
 * Binds the dialog's three annotated views by id from the inflated layout and clears them again on
 * unbind. Each lookup requires the view to exist with the given type, so a layout missing one of
 * these ids fails during binding rather than later.
 */
package com.zenlavex.homemate.device.smartlock.v2;

import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class LockSnapVideoPreviewDialog_ViewBinding implements Unbinder {
  private LockSnapVideoPreviewDialog target;

  @UiThread
  public LockSnapVideoPreviewDialog_ViewBinding(LockSnapVideoPreviewDialog target, View source) {
    this.target = target;

    target.videoPlay = Utils.findRequiredViewAsType(source, R.id.video_play, "field 'videoPlay'", SurfaceView.class);
    target.bntSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'bntSave'", ImageView.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btnShare, "field 'btnShare'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LockSnapVideoPreviewDialog target = this.target;
    // A second unbind throws, because the first one nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields drops the dialog's references to the views.
    target.videoPlay = null;
    target.bntSave = null;
    target.btnShare = null;
  }
}
