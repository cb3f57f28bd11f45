/*
 * Connects MixpadDAddDeviceActivity's tvAddDeviceTips and tvProductName fields to the text views
 * with ids tv_add_device_tips and tv_product_name, looked up under a root view that defaults to
 * the window's decor view. unbind sets both fields back to null.
 */
package com.zenlavex.homemate.device.mixpad;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class MixpadDAddDeviceActivity_ViewBinding implements Unbinder {
  private MixpadDAddDeviceActivity target;

  @UiThread
  public MixpadDAddDeviceActivity_ViewBinding(MixpadDAddDeviceActivity target) {
    // Without an explicit root, the views are searched across the whole window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MixpadDAddDeviceActivity_ViewBinding(MixpadDAddDeviceActivity target, View source) {
    this.target = target;

    target.tvAddDeviceTips = Utils.findRequiredViewAsType(source, R.id.tv_add_device_tips, "field 'tvAddDeviceTips'", TextView.class);
    target.tvProductName = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'tvProductName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MixpadDAddDeviceActivity target = this.target;
    // Clearing twice is rejected with an exception, because the target reference is dropped on the
    // first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAddDeviceTips = null;
    target.tvProductName = null;
  }
}
