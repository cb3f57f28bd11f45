/*
 * Connects the seven view fields of a quick-connect row holder to views in its layout by resource
 * id, and clears them again. The constructor fills each field through ButterKnife's required-view
 * lookup, which fails when a view is missing or has a different type and uses the given field
 * description in its message. unbind can run only once per binding. A second call throws
 * IllegalStateException because the target has already been dropped.
 */
package com.zenlavex.homemate.device.manage.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class DeviceAddQuicklyConnectAdapter$QuicklyConnectItemViewHolder_ViewBinding implements Unbinder {
  private DeviceAddQuicklyConnectAdapter.QuicklyConnectItemViewHolder target;

  /**
   * The annotation marks this constructor for use on the UI thread.
   */
  @UiThread
  public DeviceAddQuicklyConnectAdapter$QuicklyConnectItemViewHolder_ViewBinding(
      DeviceAddQuicklyConnectAdapter.QuicklyConnectItemViewHolder target, View source) {
    this.target = target;

    target.iv_item_icon = Utils.findRequiredViewAsType(source, R.id.iv_item_icon, "field 'iv_item_icon'", ImageView.class);
    target.tv_dev_name = Utils.findRequiredViewAsType(source, R.id.tv_dev_name, "field 'tv_dev_name'", TextView.class);
    target.iv_add_status = Utils.findRequiredViewAsType(source, R.id.iv_add_status, "field 'iv_add_status'", ImageView.class);
    target.fl_status = Utils.findRequiredViewAsType(source, R.id.fl_status, "field 'fl_status'", FrameLayout.class);
    target.iv_delete = Utils.findRequiredViewAsType(source, R.id.iv_delete, "field 'iv_delete'", ImageView.class);
    target.cl_item_container = Utils.findRequiredViewAsType(source, R.id.cl_item_container, "field 'cl_item_container'", ConstraintLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
  }

  /**
   * Subclasses that override this must call the super implementation, as the annotation requires.
   */
  @Override
  @CallSuper
  public void unbind() {
    DeviceAddQuicklyConnectAdapter.QuicklyConnectItemViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is cleared before the fields, so any later unbind call hits the
    // exception above.
    this.target = null;

    target.iv_item_icon = null;
    target.tv_dev_name = null;
    target.iv_add_status = null;
    target.fl_status = null;
    target.iv_delete = null;
    target.cl_item_container = null;
    target.progressBar = null;
  }
}
