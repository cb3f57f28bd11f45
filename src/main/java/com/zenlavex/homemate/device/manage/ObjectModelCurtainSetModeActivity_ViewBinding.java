/*
 * Connects ObjectModelCurtainSetModeActivity's annotated fields to their views by looking up each
 * id under a root view and casting it to the field's type. The activity's onCreate triggers the
 * lookup through ButterKnife.bind, and unbind nulls the same six fields again. Unbind may run only
 * once, because a second call throws.
 */
package com.zenlavex.homemate.device.manage;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.custom.indicatorseekbar.IndicatorSeekBar;

public class ObjectModelCurtainSetModeActivity_ViewBinding implements Unbinder {
  private ObjectModelCurtainSetModeActivity target;

  @UiThread
  public ObjectModelCurtainSetModeActivity_ViewBinding(
      ObjectModelCurtainSetModeActivity target) {
    // Uses the window's decor view as the root, so the lookup covers the whole layout set by
    // setContentView.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ObjectModelCurtainSetModeActivity_ViewBinding(ObjectModelCurtainSetModeActivity target,
                                                       View source) {
    this.target = target;

    // ButterKnife's required lookup throws if the id is missing or the view has another type, and
    // it names the field from this string in the message.
    target.navigationCocoBar = Utils.findRequiredViewAsType(source, R.id.navigationCocoBar, "field 'navigationCocoBar'", NavigationBar.class);
    target.frequentlyModeName = Utils.findRequiredViewAsType(source, R.id.frequentlyModeName, "field 'frequentlyModeName'", EditTextWithCompound.class);
    target.indicator_seek_bar_progress = Utils.findRequiredViewAsType(source, R.id.indicator_seek_bar_progress, "field 'indicator_seek_bar_progress'", IndicatorSeekBar.class);
    target.sb_set_blade_angle = Utils.findRequiredViewAsType(source, R.id.sb_set_blade_angle, "field 'sb_set_blade_angle'", SwitchButton.class);
    // The field name differs from its id, indicator_seek_bar_angle, so the angle bar is the view
    // bound here.
    target.indicator_seek_bar = Utils.findRequiredViewAsType(source, R.id.indicator_seek_bar_angle, "field 'indicator_seek_bar'", IndicatorSeekBar.class);
    target.ll_set_blade_angle = Utils.findRequiredViewAsType(source, R.id.ll_set_blade_angle, "field 'll_set_blade_angle'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ObjectModelCurtainSetModeActivity target = this.target;
    // Clearing target first makes any later call fail here instead of nulling the fields a second
    // time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationCocoBar = null;
    target.frequentlyModeName = null;
    target.indicator_seek_bar_progress = null;
    target.sb_set_blade_angle = null;
    target.indicator_seek_bar = null;
    target.ll_set_blade_angle = null;
  }
}
