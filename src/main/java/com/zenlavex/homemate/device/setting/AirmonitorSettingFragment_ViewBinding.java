/*
 * ButterKnife-style binder for AirmonitorSettingFragment. The constructor finds the required
 * cv_health_check view in source and assigns it to the fragment's field. unbind nulls that field
 * and the stored target. A second unbind throws IllegalStateException.
 */
package com.zenlavex.homemate.device.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.CustomItemView;

public class AirmonitorSettingFragment_ViewBinding implements Unbinder {
  private AirmonitorSettingFragment target;

  @UiThread
  public AirmonitorSettingFragment_ViewBinding(AirmonitorSettingFragment target, View source) {
    this.target = target;

    // Throws if source has no view with this id or it is not a CustomItemView.
    target.mCvHealthCheck = Utils.findRequiredViewAsType(source, R.id.cv_health_check, "field 'mCvHealthCheck'", CustomItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AirmonitorSettingFragment target = this.target;
    // Clearing the target first makes any later unbind call fail here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCvHealthCheck = null;
  }
}
