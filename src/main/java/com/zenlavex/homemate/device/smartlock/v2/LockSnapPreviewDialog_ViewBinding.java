/*
 * Looks up the preview dialog's photo view and its two buttons in the given root view and assigns
 * them to its fields; unbind nulls them and may be called only once.
 */
package com.zenlavex.homemate.device.smartlock.v2;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lxj.xpopup.photoview.PhotoView;
import com.zenlavex.homemate.R;

public class LockSnapPreviewDialog_ViewBinding implements Unbinder {
  private LockSnapPreviewDialog target;

  /**
   * Takes the inflated dialog layout as the source; the field bntSave is bound to R.id.btnSave.
   */
  @UiThread
  public LockSnapPreviewDialog_ViewBinding(LockSnapPreviewDialog target, View source) {
    this.target = target;

    target.touchedView = Utils.findRequiredViewAsType(source, R.id.touchedView, "field 'touchedView'", PhotoView.class);
    target.bntSave = Utils.findRequiredViewAsType(source, R.id.btnSave, "field 'bntSave'", ImageView.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btnShare, "field 'btnShare'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LockSnapPreviewDialog target = this.target;
    // A repeated unbind throws; clearing the fields releases the views the fragment was holding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.touchedView = null;
    target.bntSave = null;
    target.btnShare = null;
  }
}
