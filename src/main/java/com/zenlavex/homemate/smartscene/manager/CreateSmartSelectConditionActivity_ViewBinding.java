/*
 * Connects the three view fields of CreateSmartSelectConditionActivity to views found by id under
 * a root view, and later clears them. The one-argument constructor uses the activity window's
 * decor view as that root. unbind must come after binding and may run only once.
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

public class CreateSmartSelectConditionActivity_ViewBinding implements Unbinder {
  private CreateSmartSelectConditionActivity target;

  @UiThread
  public CreateSmartSelectConditionActivity_ViewBinding(CreateSmartSelectConditionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CreateSmartSelectConditionActivity_ViewBinding(CreateSmartSelectConditionActivity target,
      View source) {
    this.target = target;

    // findRequiredViewAsType throws when an id is absent or the view has the wrong class, so the
    // layout must hold all three ids.
    target.rv_condition = Utils.findRequiredViewAsType(source, R.id.rv_condition, "field 'rv_condition'", RecyclerView.class);
    target.tv_progress = Utils.findRequiredViewAsType(source, R.id.tv_progress, "field 'tv_progress'", TextView.class);
    target.pb_create_progress = Utils.findRequiredViewAsType(source, R.id.pb_create_progress, "field 'pb_create_progress'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CreateSmartSelectConditionActivity target = this.target;
    // Clearing this.target first makes a second unbind throw here rather than touch the activity
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_condition = null;
    target.tv_progress = null;
    target.pb_create_progress = null;
  }
}
