/*
 * Links the three CustomItemView fields of FenrofenCameraCommonSettingFragment to views found by
 * id under the root view, and sets them back to null in unbind.
 */
package com.zenlavex.homemate.device.fenrofen.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.CustomItemView;

public class FenrofenCameraCommonSettingFragment_ViewBinding implements Unbinder {
  private FenrofenCameraCommonSettingFragment target;

  @UiThread
  public FenrofenCameraCommonSettingFragment_ViewBinding(FenrofenCameraCommonSettingFragment target,
      View source) {
    this.target = target;

    // The lookup throws if the id is missing or the view is not a CustomItemView.
    target.indicator_light = Utils.findRequiredViewAsType(source, R.id.indicator_light, "field 'indicator_light'", CustomItemView.class);
    target.installation_direction = Utils.findRequiredViewAsType(source, R.id.installation_direction, "field 'installation_direction'", CustomItemView.class);
    target.quancaimoshi = Utils.findRequiredViewAsType(source, R.id.quancaimoshi, "field 'quancaimoshi'", CustomItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FenrofenCameraCommonSettingFragment target = this.target;
    // A second unbind throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.indicator_light = null;
    target.installation_direction = null;
    target.quancaimoshi = null;
  }
}
