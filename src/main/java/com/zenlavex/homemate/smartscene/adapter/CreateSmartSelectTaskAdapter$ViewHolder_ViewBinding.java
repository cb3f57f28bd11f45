/*
 * Connects the seven view fields of CreateSmartSelectTaskAdapter.ViewHolder to the views in the
 * row by resource id, and clears them in unbind. Each lookup throws if the id is missing from the
 * row. Typed lookups also throw if the view's class does not match. unbind nulls target before
 * clearing the fields, so a second call throws IllegalStateException.
 */
package com.zenlavex.homemate.smartscene.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class CreateSmartSelectTaskAdapter$ViewHolder_ViewBinding implements Unbinder {
  private CreateSmartSelectTaskAdapter.ViewHolder target;

  @UiThread
  public CreateSmartSelectTaskAdapter$ViewHolder_ViewBinding(CreateSmartSelectTaskAdapter.ViewHolder target, View source) {
    this.target = target;

    // The quoted field name is used only to build the exception message.
    target.clRoot = Utils.findRequiredViewAsType(source, R.id.cl_root, "field 'clRoot'", ConstraintLayout.class);
    target.ivType = Utils.findRequiredViewAsType(source, R.id.iv_task_type, "field 'ivType'", ImageView.class);
    target.ivArrow = Utils.findRequiredViewAsType(source, R.id.iv_arrow, "field 'ivArrow'", ImageView.class);
    target.tvTaskName = Utils.findRequiredViewAsType(source, R.id.tv_task_name, "field 'tvTaskName'", TextView.class);
    target.tvTaskDesc = Utils.findRequiredViewAsType(source, R.id.tv_task_desc, "field 'tvTaskDesc'", TextView.class);
    // The divider fields are plain View, so there is no class check for them.
    target.view_driver = Utils.findRequiredView(source, R.id.view_driver, "field 'view_driver'");
    target.view_driver1 = Utils.findRequiredView(source, R.id.view_driver1, "field 'view_driver1'");
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateSmartSelectTaskAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.clRoot = null;
    target.ivType = null;
    target.ivArrow = null;
    target.tvTaskName = null;
    target.tvTaskDesc = null;
    target.view_driver = null;
    target.view_driver1 = null;
  }
}
