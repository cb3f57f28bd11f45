/*
 * Connects AddSmartSelectTaskActivity's four annotated view fields to the views in its layout. The
 * one-argument constructor searches the activity's window decor view. Each lookup is required and
 * typed, so a missing id or a wrong view class fails while binding. unbind clears the fields and
 * the stored target, and a second call throws IllegalStateException.
 */
package com.zenlavex.homemate.smartscene.manager;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class AddSmartSelectTaskActivity_ViewBinding implements Unbinder {
  private AddSmartSelectTaskActivity target;

  @UiThread
  public AddSmartSelectTaskActivity_ViewBinding(AddSmartSelectTaskActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddSmartSelectTaskActivity_ViewBinding(AddSmartSelectTaskActivity target, View source) {
    this.target = target;

    target.rv_device_task = Utils.findRequiredViewAsType(source, R.id.rv_device_task, "field 'rv_device_task'", RecyclerView.class);
    target.tv_progress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tv_progress'", TextView.class);
    target.pb_create_progress = Utils.findRequiredViewAsType(source, R.id.pb_create_progress, "field 'pb_create_progress'", ProgressBar.class);
    target.nb_title = Utils.findRequiredViewAsType(source, R.id.nb_title, "field 'nb_title'", NavigationBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AddSmartSelectTaskActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so any later unbind call hits the already-cleared
    // check.
    this.target = null;

    target.rv_device_task = null;
    target.tv_progress = null;
    target.pb_create_progress = null;
    target.nb_title = null;
  }
}
