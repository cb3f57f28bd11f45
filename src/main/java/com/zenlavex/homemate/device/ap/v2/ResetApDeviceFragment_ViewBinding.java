/*
 * Connects the views of a ResetApDeviceFragment layout to the fragment's fields and later
 * disconnects them. The constructor looks up each view by id in the given root and casts it to the
 * field's type. unbind sets every one of those fields back to null and may be called only once.
 */
package com.zenlavex.homemate.device.ap.v2;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.rd.PageIndicatorView;

public class ResetApDeviceFragment_ViewBinding implements Unbinder {
  private ResetApDeviceFragment target;

  @UiThread
  public ResetApDeviceFragment_ViewBinding(ResetApDeviceFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent from source or the view has another
    // type, so every listed id must exist in the layout.
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkboxIdo, "field 'checkBox'", CheckBox.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", AppCompatTextView.class);
    target.rvResetTips = Utils.findRequiredViewAsType(source, R.id.rvResetTips, "field 'rvResetTips'", RecyclerView.class);
    target.tipNextBottom = Utils.findRequiredViewAsType(source, R.id.tipNextBottom, "field 'tipNextBottom'", TextView.class);
    target.pageIndicatorView = Utils.findRequiredViewAsType(source, R.id.pageIndicatorView, "field 'pageIndicatorView'", PageIndicatorView.class);
    target.pbAddDevicesProgress = Utils.findRequiredViewAsType(source, R.id.pbAddDevicesProgress, "field 'pbAddDevicesProgress'", ProgressBar.class);
  }

  @Override
  @androidx.annotation.CallSuper
  public void unbind() {
    ResetApDeviceFragment target = this.target;
    // A second unbind finds target already null and throws instead of clearing again.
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
