/*
 * Fills the activity's tv_tips2 from the window's decor view, or from a given root, throwing if
 * the view is missing; unbind nulls it again.
 */
package com.zenlavex.homemate.device.manage.add.quickconnect;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class ConnectBleAnimActivity_ViewBinding implements Unbinder {
  private ConnectBleAnimActivity activity;

  @UiThread
  public ConnectBleAnimActivity_ViewBinding(ConnectBleAnimActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public ConnectBleAnimActivity_ViewBinding(ConnectBleAnimActivity activity, View source) {
    this.activity = activity;

    activity.tv_tips2 = Utils.findRequiredViewAsType(source, R.id.tv_tips2, "field 'tv_tips2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectBleAnimActivity target = this.activity;
    // Unbinding twice throws, because the first call clears the activity reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.tv_tips2 = null;
  }
}
