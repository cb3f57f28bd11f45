/*
 * Connects BleLockFragmentNew's fields to the views of an inflated layout and unhooks them again.
 * The constructor looks up each required view by id, casts it to the field's type and assigns it
 * to the fragment. It also gives eight views debounced click listeners that all forward to
 * target.onViewClicked, and keeps those eight views in its own fields. unbind then nulls every
 * fragment field, removes the eight listeners and drops its own references. It may run only once
 * per binding, because a second call throws.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class BleLockFragmentNew_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which is also how a repeated unbind is detected.
   */
  private BleLockFragmentNew target;

  /**
   * The click-bound views are kept here so unbind can remove their listeners, including for views
   * that have no field on the fragment.
   */
  private View solution1View;

  private View authView;

  private View recordView;

  private View callPoliceView;

  private View ignoreView;

  private View noHubTipView;

  private View solution2View;

  private View lowBatteryCloseView;

  @UiThread
  public BleLockFragmentNew_ViewBinding(final BleLockFragmentNew target, View source) {
    this.target = target;

    // A scratch variable reused for each click-bound lookup before the view is stored in one of
    // the binder's own fields.
    View view;
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.fl_t1_status_header = Utils.findRequiredViewAsType(source, R.id.fl_t1_status_header, "field 'fl_t1_status_header'", RelativeLayout.class);
    target.ll_records = Utils.findRequiredViewAsType(source, R.id.ll_records, "field 'll_records'", LinearLayout.class);
    target.ll_lock_status = Utils.findRequiredViewAsType(source, R.id.ll_lock_status, "field 'll_lock_status'", LinearLayout.class);
    target.ll_t1_header_content = Utils.findRequiredViewAsType(source, R.id.ll_t1_header_content, "field 'll_t1_header_content'", LinearLayout.class);
    target.rl_icon_parent = Utils.findRequiredViewAsType(source, R.id.rl_icon_parent, "field 'rl_icon_parent'", RelativeLayout.class);
    // The fragment field name and the layout id differ here, so renaming either side means
    // changing this line too.
    target.mDangerHeaderLayout = Utils.findRequiredViewAsType(source, R.id.ll_tl_status_danger, "field 'mDangerHeaderLayout'", LinearLayout.class);
    target.tv_time_danger = Utils.findRequiredViewAsType(source, R.id.tv_time_danger, "field 'tv_time_danger'", TextView.class);
    target.tv_danger_type_title = Utils.findRequiredViewAsType(source, R.id.tv_danger_type_title, "field 'tv_danger_type_title'", TextView.class);
    target.iv_battery_level = Utils.findRequiredViewAsType(source, R.id.iv_battery_level, "field 'iv_battery_level'", ImageView.class);
    target.tv_s2_battery = Utils.findRequiredViewAsType(source, R.id.tv_s2_battery, "field 'tv_s2_battery'", TextView.class);
    target.tv_danger_type_solve = Utils.findRequiredViewAsType(source, R.id.tv_danger_type_solve, "field 'tv_danger_type_solve'", TextView.class);
    target.ll_t1_header_solution2 = Utils.findRequiredViewAsType(source, R.id.ll_t1_header_solution2, "field 'll_t1_header_solution2'", LinearLayout.class);
    target.ll_t1_header_call_police = Utils.findRequiredViewAsType(source, R.id.ll_t1_header_call_police, "field 'll_t1_header_call_police'", LinearLayout.class);
    target.ll_low_battery = Utils.findRequiredViewAsType(source, R.id.ll_low_battery, "field 'll_low_battery'", LinearLayout.class);
    target.title_top_view = Utils.findRequiredView(source, R.id.title_top_view, "field 'title_top_view'");
    target.view_compat1 = Utils.findRequiredView(source, R.id.view_compat1, "field 'view_compat1'");
    // The view is found without a type first so the same instance can both fill the field, after a
    // checked cast, and get the click listener.
    view = Utils.findRequiredView(source, R.id.tv_t1_header_solution1, "field 'tv_t1_header_solution1' and method 'onViewClicked'");
    target.tv_t1_header_solution1 = Utils.castView(view, R.id.tv_t1_header_solution1, "field 'tv_t1_header_solution1'", TextView.class);
    solution1View = view;
    // The debouncing listener ignores rapid repeat clicks before they reach onViewClicked, so that
    // method must tell views apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tv_t1_header_tip2 = Utils.findRequiredViewAsType(source, R.id.tv_t1_header_tip2, "field 'tv_t1_header_tip2'", TextView.class);
    target.t1_alarm_wave1 = Utils.findRequiredViewAsType(source, R.id.t1_alarm_wave1, "field 't1_alarm_wave1'", ImageView.class);
    target.t1_alarm_wave2 = Utils.findRequiredViewAsType(source, R.id.t1_alarm_wave2, "field 't1_alarm_wave2'", ImageView.class);
    target.t1_alarm_wave3 = Utils.findRequiredViewAsType(source, R.id.t1_alarm_wave3, "field 't1_alarm_wave3'", ImageView.class);
    target.iv_t1_header_alarm_icon = Utils.findRequiredViewAsType(source, R.id.iv_t1_header_alarm_icon, "field 'iv_t1_header_alarm_icon'", ImageView.class);
    target.iv_t1_header_bg = Utils.findRequiredViewAsType(source, R.id.iv_t1_header_bg, "field 'iv_t1_header_bg'", ImageView.class);
    target.tv_t1_normal_status1 = Utils.findRequiredViewAsType(source, R.id.tv_t1_normal_status1, "field 'tv_t1_normal_status1'", TextView.class);
    target.tv_t1_normal_status2 = Utils.findRequiredViewAsType(source, R.id.tv_t1_normal_status2, "field 'tv_t1_normal_status2'", TextView.class);
    target.tv_t1_normal_status3 = Utils.findRequiredViewAsType(source, R.id.tv_t1_normal_status3, "field 'tv_t1_normal_status3'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_auth, "field 'tv_auth' and method 'onViewClicked'");
    target.tv_auth = Utils.castView(view, R.id.tv_auth, "field 'tv_auth'", TextView.class);
    authView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The view must be a RelativeLayout in the layout, or the checked cast fails when the binder
    // is built.
    target.ll_tl_status_no_hub = Utils.findRequiredViewAsType(source, R.id.ll_tl_status_no_hub, "field 'll_tl_status_no_hub'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_record, "field 'tv_record' and method 'onViewClicked'");
    target.tv_record = Utils.castView(view, R.id.tv_record, "field 'tv_record'", TextView.class);
    recordView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.line1 = Utils.findRequiredView(source, R.id.line1, "field 'line1'");
    target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
    target.line3 = Utils.findRequiredView(source, R.id.line3, "field 'line3'");
    target.line4 = Utils.findRequiredView(source, R.id.line4, "field 'line4'");
    // Method-only bindings: these views get a listener but are never assigned to a fragment field,
    // so only this binder holds them.
    view = Utils.findRequiredView(source, R.id.tv_call_police, "method 'onViewClicked'");
    callPoliceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ignore, "method 'onViewClicked'");
    ignoreView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_no_hub_tip, "method 'onViewClicked'");
    noHubTipView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_t1_header_solution2, "method 'onViewClicked'");
    solution2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // This is the last click binding; unbind clears all eight in the same order they are bound
    // here.
    view = Utils.findRequiredView(source, R.id.iv_low_battery_tip_close, "method 'onViewClicked'");
    lowBatteryCloseView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local and the field is nulled first, so a second call to unbind
    // throws instead of clearing things again.
    BleLockFragmentNew target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field lets the fragment drop its view references, and any later use of
    // them after unbind fails with a null reference.
    target.navigationBar = null;
    target.fl_t1_status_header = null;
    target.ll_records = null;
    target.ll_lock_status = null;
    target.ll_t1_header_content = null;
    target.rl_icon_parent = null;
    target.mDangerHeaderLayout = null;
    target.tv_time_danger = null;
    target.tv_danger_type_title = null;
    target.iv_battery_level = null;
    target.tv_s2_battery = null;
    target.tv_danger_type_solve = null;
    target.ll_t1_header_solution2 = null;
    target.ll_t1_header_call_police = null;
    target.ll_low_battery = null;
    target.title_top_view = null;
    target.view_compat1 = null;
    target.tv_t1_header_solution1 = null;
    target.tv_t1_header_tip2 = null;
    target.t1_alarm_wave1 = null;
    target.t1_alarm_wave2 = null;
    target.t1_alarm_wave3 = null;
    target.iv_t1_header_alarm_icon = null;
    target.iv_t1_header_bg = null;
    target.tv_t1_normal_status1 = null;
    target.tv_t1_normal_status2 = null;
    target.tv_t1_normal_status3 = null;
    target.tv_auth = null;
    target.ll_tl_status_no_hub = null;
    target.tv_record = null;
    target.line1 = null;
    target.line2 = null;
    target.line3 = null;
    target.line4 = null;

    // Removing the listeners stops these views from calling back into the fragment once unbound.
    solution1View.setOnClickListener(null);
    solution1View = null;
    authView.setOnClickListener(null);
    authView = null;
    recordView.setOnClickListener(null);
    recordView = null;
    callPoliceView.setOnClickListener(null);
    callPoliceView = null;
    ignoreView.setOnClickListener(null);
    ignoreView = null;
    noHubTipView.setOnClickListener(null);
    noHubTipView = null;
    solution2View.setOnClickListener(null);
    solution2View = null;
    lowBatteryCloseView.setOnClickListener(null);
    lowBatteryCloseView = null;
  }
}
