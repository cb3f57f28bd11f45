/*
 * Connects ConnectDeviceAnimView's four view fields to views found by id, and clears them again.
 * The two-argument constructor looks up each id in the source tree and casts the view, failing if
 * a view is missing or of the wrong type. unbind nulls the four fields and the stored target.
 */
package com.zenlavex.homemate.view;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class ConnectDeviceAnimView_ViewBinding implements Unbinder {
  private ConnectDeviceAnimView target;

  @UiThread
  public ConnectDeviceAnimView_ViewBinding(ConnectDeviceAnimView target) {
    // Uses the target view itself as the tree to search for the ids.
    this(target, target);
  }

  @UiThread
  public ConnectDeviceAnimView_ViewBinding(ConnectDeviceAnimView target, View source) {
    this.target = target;

    target.waveView = Utils.findRequiredViewAsType(source, R.id.waveView, "field 'waveView'", HmWaveView.class);
    target.iv_upward = Utils.findRequiredViewAsType(source, R.id.iv_upward, "field 'iv_upward'", ImageView.class);
    target.iv_down = Utils.findRequiredViewAsType(source, R.id.iv_down, "field 'iv_down'", ImageView.class);
    target.iv_dotted_line1 = Utils.findRequiredViewAsType(source, R.id.iv_dotted_line1, "field 'iv_dotted_line1'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectDeviceAnimView target = this.target;
    // A second unbind throws, because the first one clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.waveView = null;
    target.iv_upward = null;
    target.iv_down = null;
    target.iv_dotted_line1 = null;
  }
}
