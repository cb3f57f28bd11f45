/*
 * Finds the navigation bar, the switch item, the tips text and the diagram image in
 * MixMirrorInfraredInductionActivity's layout and stores them in its fields, then nulls them again
 * in unbind. The one-argument constructor uses the activity's decor view as the root for all
 * lookups.
 */
package com.zenlavex.homemate.device.mixpad;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class MixMirrorInfraredInductionActivity_ViewBinding implements Unbinder {
  private MixMirrorInfraredInductionActivity activity;

  @UiThread
  public MixMirrorInfraredInductionActivity_ViewBinding(MixMirrorInfraredInductionActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public MixMirrorInfraredInductionActivity_ViewBinding(MixMirrorInfraredInductionActivity activity,
      View source) {
    this.activity = activity;
    activity.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", NavigationBar.class);
    // The field civSetInfraredInduction is bound to the view with id civ_wake_up_nearby, so the
    // layout id and the field name differ.
    activity.civSetInfraredInduction = Utils.findRequiredViewAsType(source, R.id.civ_wake_up_nearby, "field 'civSetInfraredInduction'", CustomItemView.class);
    activity.tv_set_tips = Utils.findRequiredViewAsType(source, R.id.tv_set_tips, "field 'tv_set_tips'", TextView.class);
    activity.iv_indicator_diagram = Utils.findRequiredViewAsType(source, R.id.iv_indicator_diagram, "field 'iv_indicator_diagram'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MixMirrorInfraredInductionActivity activity = this.activity;
    // Calling unbind twice throws, because the first call clears the stored activity.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;
    activity.bar = null;
    activity.civSetInfraredInduction = null;
    activity.tv_set_tips = null;
    activity.iv_indicator_diagram = null;
  }
}
