/*
 * Butter Knife binding for QuicklyConnectMainSearchPopupWindow: the constructor looks up nine
 * views under the given root by resource id and stores them in the popup's fields, and unbind sets
 * those fields back to null. Each lookup is required, so a missing id or a view of the wrong type
 * fails at construction rather than leaving a null field. The binding holds the target only until
 * unbind runs, and a second unbind throws.
 */
package com.zenlavex.homemate.device.manage.add.quickconnect;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class QuicklyConnectMainSearchPopupWindow_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the bindings were already released.
   */
  private QuicklyConnectMainSearchPopupWindow target;

  @UiThread
  public QuicklyConnectMainSearchPopupWindow_ViewBinding(QuicklyConnectMainSearchPopupWindow target,
      View source) {
    this.target = target;

    target.tv_dev_count = Utils.findRequiredViewAsType(source, R.id.tv_dev_count, "field 'tv_dev_count'", TextView.class);
    target.tv_non_personal_device = Utils.findRequiredViewAsType(source, R.id.tv_non_personal_device, "field 'tv_non_personal_device'", TextView.class);
    target.tv_add_all = Utils.findRequiredViewAsType(source, R.id.tv_add_all, "field 'tv_add_all'", TextView.class);
    target.iv_close = Utils.findRequiredViewAsType(source, R.id.iv_close, "field 'iv_close'", ImageView.class);
    target.rv_ble_devices = Utils.findRequiredViewAsType(source, R.id.rv_ble_devices, "field 'rv_ble_devices'", RecyclerView.class);
    target.cl_single_device = Utils.findRequiredViewAsType(source, R.id.cl_single_device, "field 'cl_single_device'", ConstraintLayout.class);
    target.iv_item_icon = Utils.findRequiredViewAsType(source, R.id.iv_item_icon, "field 'iv_item_icon'", ImageView.class);
    target.tv_dev_name = Utils.findRequiredViewAsType(source, R.id.tv_dev_name, "field 'tv_dev_name'", TextView.class);
    target.tv_long_press_tips = Utils.findRequiredViewAsType(source, R.id.tv_long_press_tips, "field 'tv_long_press_tips'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    QuicklyConnectMainSearchPopupWindow target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a repeated unbind fails at the check above.
    this.target = null;

    // Drops every view reference, so the popup holds no views after unbinding.
    target.tv_dev_count = null;
    target.tv_non_personal_device = null;
    target.tv_add_all = null;
    target.iv_close = null;
    target.rv_ble_devices = null;
    target.cl_single_device = null;
    target.iv_item_icon = null;
    target.tv_dev_name = null;
    target.tv_long_press_tips = null;
  }
}
