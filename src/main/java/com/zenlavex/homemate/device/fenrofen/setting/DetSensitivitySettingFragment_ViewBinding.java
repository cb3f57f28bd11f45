/*
 * Links the seven view fields of DetSensitivitySettingFragment to views found by id under a root
 * view, and unbind sets them back to null. The fields can be used only between construction and
 * unbind.
 */
package com.zenlavex.homemate.device.fenrofen.setting;

import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class DetSensitivitySettingFragment_ViewBinding implements Unbinder {
  /**
   * The target is kept until unbind; null here marks the bindings as cleared.
   */
  private DetSensitivitySettingFragment target;

  @UiThread
  public DetSensitivitySettingFragment_ViewBinding(DetSensitivitySettingFragment target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view has another type. The quoted
    // field name goes into that error message.
    target.layout_motion_sensitivity_parent = Utils.findRequiredViewAsType(source, R.id.layout_motion_sensitivity_parent, "field 'layout_motion_sensitivity_parent'", ConstraintLayout.class);
    target.iv_motion_sensitivity = Utils.findRequiredViewAsType(source, R.id.iv_motion_sensitivity, "field 'iv_motion_sensitivity'", ImageView.class);
    target.tv_motion_sensitivity_tips = Utils.findRequiredViewAsType(source, R.id.tv_motion_sensitivity_tips, "field 'tv_motion_sensitivity_tips'", TextView.class);
    target.layout_sound_sensitivity_parent = Utils.findRequiredViewAsType(source, R.id.layout_sound_sensitivity_parent, "field 'layout_sound_sensitivity_parent'", ConstraintLayout.class);
    target.iv_sound_sensitivity = Utils.findRequiredViewAsType(source, R.id.iv_sound_sensitivity, "field 'iv_sound_sensitivity'", ImageView.class);
    target.tv_sound_sensitivity = Utils.findRequiredViewAsType(source, R.id.tv_sound_sensitivity, "field 'tv_sound_sensitivity'", TextView.class);
    target.skb_sound_set = Utils.findRequiredViewAsType(source, R.id.skb_sound_set, "field 'skb_sound_set'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DetSensitivitySettingFragment target = this.target;
    // A second unbind throws, so each binding instance is cleared at most once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields, so any later unbind call fails the check
    // above.
    this.target = null;

    target.layout_motion_sensitivity_parent = null;
    target.iv_motion_sensitivity = null;
    target.tv_motion_sensitivity_tips = null;
    target.layout_sound_sensitivity_parent = null;
    target.iv_sound_sensitivity = null;
    target.tv_sound_sensitivity = null;
    target.skb_sound_set = null;
  }
}
