/*
 * Binds ResetDeviceFragment's view fields to views in its layout under ButterKnife's Unbinder
 * contract. The constructor looks up and casts each view by id, and unbind clears them all so the
 * fragment keeps no references to a destroyed view.
 */
package com.zenlavex.homemate.device.manage.add.v2;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.rd.PageIndicatorView;

public class ResetDeviceFragment_ViewBinding implements Unbinder {
  private ResetDeviceFragment target;

  @UiThread
  public ResetDeviceFragment_ViewBinding(ResetDeviceFragment target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has another type, so the layout must
    // contain all seven ids; checkBox is bound to the id checkboxIdo.
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkboxIdo, "field 'checkBox'", CheckBox.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", AppCompatTextView.class);
    target.rvResetTips = Utils.findRequiredViewAsType(source, R.id.rvResetTips, "field 'rvResetTips'", RecyclerView.class);
    target.tipNextBottom = Utils.findRequiredViewAsType(source, R.id.tipNextBottom, "field 'tipNextBottom'", TextView.class);
    target.pageIndicatorView = Utils.findRequiredViewAsType(source, R.id.pageIndicatorView, "field 'pageIndicatorView'", PageIndicatorView.class);
    target.pbAddDevicesProgress = Utils.findRequiredViewAsType(source, R.id.pbAddDevicesProgress, "field 'pbAddDevicesProgress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetDeviceFragment target = this.target;
    // A second unbind throws; target is cleared before the fields, so this binding cannot be
    // reused.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.checkBox = null;
    target.btnNext = null;
    target.rvResetTips = null;
    target.tipNextBottom = null;
    target.pageIndicatorView = null;
    target.pbAddDevicesProgress = null;
  }
}
