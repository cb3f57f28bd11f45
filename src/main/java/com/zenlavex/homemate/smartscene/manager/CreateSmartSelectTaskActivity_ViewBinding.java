/*
 * Connects the four view fields of CreateSmartSelectTaskActivity, including its NavigationBar
 * title, to views found by id under a root view, and later clears them. The one-argument
 * constructor uses the activity window's decor view as that root. unbind must follow binding and
 * may run only once.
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

public class CreateSmartSelectTaskActivity_ViewBinding implements Unbinder {
  private CreateSmartSelectTaskActivity target;

  @UiThread
  public CreateSmartSelectTaskActivity_ViewBinding(CreateSmartSelectTaskActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateSmartSelectTaskActivity_ViewBinding(CreateSmartSelectTaskActivity target,
      View source) {
    this.target = target;

    // Each lookup throws when its id is absent or the view is of another class, so the task layout
    // must hold all four ids.
    target.rv_device_task = Utils.findRequiredViewAsType(source, R.id.rv_device_task, "field 'rv_device_task'", RecyclerView.class);
    target.tv_progress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tv_progress'", TextView.class);
    target.pb_create_progress = Utils.findRequiredViewAsType(source, R.id.pb_create_progress, "field 'pb_create_progress'", ProgressBar.class);
    target.nb_title = Utils.findRequiredViewAsType(source, R.id.nb_title, "field 'nb_title'", NavigationBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateSmartSelectTaskActivity target = this.target;
    // Clearing this.target before nulling the fields makes a second unbind throw here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_device_task = null;
    target.tv_progress = null;
    target.pb_create_progress = null;
    target.nb_title = null;
  }
}
