/*
 * Binds the two CustomItemView rows of BachSettingFragment from the inflated view by id and clears
 * them on unbind. unbind also drops the target and throws IllegalStateException if called a second
 * time. BachSettingFragment keeps the Unbinder from ButterKnife.bind and calls unbind from
 * onDestroyView.
 */
package com.zenlavex.homemate.device.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.CustomItemView;

public class BachSettingFragment_ViewBinding implements Unbinder {
  private BachSettingFragment target;

  @UiThread
  public BachSettingFragment_ViewBinding(BachSettingFragment target, View source) {
    this.target = target;

    // Both lookups are required; a missing id or a view that is not a CustomItemView throws.
    target.civPressKeyTimer = Utils.findRequiredViewAsType(source, R.id.civ_press_key_timer, "field 'civPressKeyTimer'", CustomItemView.class);
    target.civBodyInduction = Utils.findRequiredViewAsType(source, R.id.civ_body_induction, "field 'civBodyInduction'", CustomItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BachSettingFragment target = this.target;
    // Clearing the target first makes any later unbind call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.civPressKeyTimer = null;
    target.civBodyInduction = null;
  }
}
