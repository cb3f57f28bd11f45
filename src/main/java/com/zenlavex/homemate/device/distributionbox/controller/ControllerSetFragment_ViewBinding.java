/*
 * Looks up the fragment's view fields in the inflated layout and sends clicks on the threshold row
 * and the self-check time row to onViewClicked through a debouncing listener. unbind works once:
 * it nulls the fragment's fields and detaches both listeners, and a second call throws
 * IllegalStateException.
 */
package com.zenlavex.homemate.device.distributionbox.controller;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.CustomItemView;

public class ControllerSetFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a repeated unbind is detected.
   */
  private ControllerSetFragment target;

  /**
   * Kept so unbind can detach its click listener.
   */
  private View electricView;

  private View selfCheckTimeView;

  @UiThread
  public ControllerSetFragment_ViewBinding(final ControllerSetFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws, naming the field, when the layout lacks the id, so the layout
    // and the fields must stay in step.
    target.mCvPowerCheck = Utils.findRequiredViewAsType(source, R.id.cv_power_check, "field 'mCvPowerCheck'", CustomItemView.class);
    target.mCvElectricCheck = Utils.findRequiredViewAsType(source, R.id.cv_electric_check, "field 'mCvElectricCheck'", CustomItemView.class);
    view = Utils.findRequiredView(source, R.id.cv_electric_view, "field 'mCvElectricView' and method 'onViewClicked'");
    target.mCvElectricView = Utils.castView(view, R.id.cv_electric_view, "field 'mCvElectricView'", CustomItemView.class);
    electricView = view;
    // DebouncingOnClickListener ignores rapid repeat clicks before passing the view on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mCvSelfCheckView = Utils.findRequiredViewAsType(source, R.id.cv_self_check, "field 'mCvSelfCheckView'", CustomItemView.class);
    view = Utils.findRequiredView(source, R.id.cv_self_check_time_view, "field 'mCvSelfCheckTime' and method 'onViewClicked'");
    target.mCvSelfCheckTime = Utils.castView(view, R.id.cv_self_check_time_view, "field 'mCvSelfCheckTime'", CustomItemView.class);
    selfCheckTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.mTvSelfCheckTip = Utils.findRequiredViewAsType(source, R.id.selfcheckTv, "field 'mTvSelfCheckTip'", TextView.class);
    target.mSettingGroupLL = Utils.findRequiredViewAsType(source, R.id.settingGroupLL, "field 'mSettingGroupLL'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ControllerSetFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCvPowerCheck = null;
    target.mCvElectricCheck = null;
    target.mCvElectricView = null;
    target.mCvSelfCheckView = null;
    target.mCvSelfCheckTime = null;
    target.mTvSelfCheckTip = null;
    target.mSettingGroupLL = null;

    electricView.setOnClickListener(null);
    electricView = null;
    selfCheckTimeView.setOnClickListener(null);
    selfCheckTimeView = null;
  }
}
