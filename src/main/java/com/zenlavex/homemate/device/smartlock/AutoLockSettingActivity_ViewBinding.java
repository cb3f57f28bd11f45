/*
 * Looks up the three views of AutoLockSettingActivity by id, assigns them to its fields, and
 * clears them again in unbind.
 */
package com.zenlavex.homemate.device.smartlock;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class AutoLockSettingActivity_ViewBinding implements Unbinder {
  private AutoLockSettingActivity target;

  @UiThread
  public AutoLockSettingActivity_ViewBinding(AutoLockSettingActivity target) {
    // Uses the window's decor view as the root, so the search covers the whole activity layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AutoLockSettingActivity_ViewBinding(AutoLockSettingActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given type.
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.switchAutoLock = Utils.findRequiredViewAsType(source, R.id.switchAutoLock, "field 'switchAutoLock'", CustomItemView.class);
    target.autoLockDelay = Utils.findRequiredViewAsType(source, R.id.autoLockDelay, "field 'autoLockDelay'", CustomItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AutoLockSettingActivity target = this.target;
    // Unbinding twice throws, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.switchAutoLock = null;
    target.autoLockDelay = null;
  }
}
