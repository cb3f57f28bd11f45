/*
 * Binds the four views of ObjectModelSwitchActivity from a view hierarchy and clears them again in
 * unbind. The one-argument constructor binds against the activity's window decor view. Each lookup
 * is required, so a layout missing one of these ids fails when binding, not later when the field
 * is used.
 */
package com.zenlavex.homemate.device.smartlock;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class ObjectModelSwitchActivity_ViewBinding implements Unbinder {
  private ObjectModelSwitchActivity activity;

  @UiThread
  public ObjectModelSwitchActivity_ViewBinding(ObjectModelSwitchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ObjectModelSwitchActivity_ViewBinding(ObjectModelSwitchActivity target, View source) {
    this.activity = target;

    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.switchChildLock = Utils.findRequiredViewAsType(source, R.id.switchChildLock, "field 'switchChildLock'", CustomItemView.class);
    target.llChildLock = Utils.findRequiredViewAsType(source, R.id.ll_child_lock, "field 'llChildLock'", LinearLayout.class);
    target.tvAlarmExplain = Utils.findRequiredViewAsType(source, R.id.tv_alarm_explain, "field 'tvAlarmExplain'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ObjectModelSwitchActivity target = this.activity;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.navigationBar = null;
    target.switchChildLock = null;
    target.llChildLock = null;
    target.tvAlarmExplain = null;
  }
}
