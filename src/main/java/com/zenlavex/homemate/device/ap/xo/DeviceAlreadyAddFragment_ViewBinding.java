/*
 * Connects DeviceAlreadyAddFragment's annotated fields to views found by id in the source view,
 * and routes clicks on the reset text to the fragment's onClick through a debouncing listener.
 * unbind reverses this: it nulls the fields, removes the listener, and marks the binding as
 * cleared so a second call fails.
 */
package com.zenlavex.homemate.device.ap.xo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class DeviceAlreadyAddFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind and used as the marker that the bindings have been cleared.
   */
  private DeviceAlreadyAddFragment target;

  /**
   * Kept only so unbind can detach the click listener from this view.
   */
  private View resetDeviceView;

  @UiThread
  public DeviceAlreadyAddFragment_ViewBinding(final DeviceAlreadyAddFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or the view has another type. The quoted text names the field in
    // that error message.
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.iv_already_add = Utils.findRequiredViewAsType(source, R.id.iv_already_add, "field 'iv_already_add'", ImageView.class);
    // One lookup serves both the field and the click handler, so the error text names both.
    view = Utils.findRequiredView(source, R.id.tv_reset_device, "field 'tv_reset_device' and method 'onClick'");
    target.tv_reset_device = Utils.castView(view, R.id.tv_reset_device, "field 'tv_reset_device'", TextView.class);
    resetDeviceView = view;
    // The debouncing listener drops a click that follows another too quickly, so a fast double tap
    // cannot open the reset guide twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceAlreadyAddFragment target = this.target;
    // A second unbind reaches this check and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.iv_already_add = null;
    target.tv_reset_device = null;

    // Removing the listener ensures the view no longer holds a reference to the fragment.
    resetDeviceView.setOnClickListener(null);
    resetDeviceView = null;
  }
}
