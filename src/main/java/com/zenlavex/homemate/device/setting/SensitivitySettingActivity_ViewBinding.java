/*
 * Binds SensitivitySettingActivity's navigation bar, seek bar and label by view id from a root
 * view, and clears those fields again on unbind.
 */
package com.zenlavex.homemate.device.setting;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class SensitivitySettingActivity_ViewBinding implements Unbinder {
  private SensitivitySettingActivity target;

  @UiThread
  public SensitivitySettingActivity_ViewBinding(SensitivitySettingActivity target) {
    // With no root given, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SensitivitySettingActivity_ViewBinding(SensitivitySettingActivity target, View source) {
    this.target = target;

    // The quoted field name is used in the error raised when the id is missing or the view has
    // another type.
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.seekBar = Utils.findRequiredViewAsType(source, R.id.seekbarVolume, "field 'seekBar'", SeekBar.class);
    target.tvVolume = Utils.findRequiredViewAsType(source, R.id.tvVolume, "field 'tvVolume'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SensitivitySettingActivity target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.seekBar = null;
    target.tvVolume = null;
  }
}
