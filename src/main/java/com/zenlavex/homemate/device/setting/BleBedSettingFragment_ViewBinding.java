/*
 * Connects BleBedSettingFragment's annotated field to its layout view and clears it again. The
 * constructor requires civ_timing_remind to exist as a CustomItemView under the given root. unbind
 * nulls the field and the stored target. A second unbind call throws IllegalStateException.
 */
package com.zenlavex.homemate.device.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.CustomItemView;

public class BleBedSettingFragment_ViewBinding implements Unbinder {
  private BleBedSettingFragment target;

  @UiThread
  public BleBedSettingFragment_ViewBinding(BleBedSettingFragment target, View source) {
    this.target = target;

    // Fails if the view is missing or has another type; the string only names the field in that
    // error.
    target.civTimingRemind = Utils.findRequiredViewAsType(source, R.id.civ_timing_remind, "field 'civTimingRemind'", CustomItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BleBedSettingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first is what makes a repeated unbind hit the "already cleared" check.
    this.target = null;

    target.civTimingRemind = null;
  }
}
