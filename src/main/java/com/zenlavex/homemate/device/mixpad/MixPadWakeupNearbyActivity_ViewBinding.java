/*
 * Connects MixPadWakeupNearbyActivity's bar and civWakeupNearby fields to the views with ids bar
 * and civ_wake_up_nearby, found under a given root view or, by default, the activity window's
 * decor view. unbind then sets both fields back to null.
 */
package com.zenlavex.homemate.device.mixpad;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class MixPadWakeupNearbyActivity_ViewBinding implements Unbinder {
  private MixPadWakeupNearbyActivity target;

  @UiThread
  public MixPadWakeupNearbyActivity_ViewBinding(MixPadWakeupNearbyActivity target) {
    // With no root given, the lookup searches the whole window's view tree.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MixPadWakeupNearbyActivity_ViewBinding(MixPadWakeupNearbyActivity target, View source) {
    this.target = target;

    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", NavigationBar.class);
    target.civWakeupNearby = Utils.findRequiredViewAsType(source, R.id.civ_wake_up_nearby, "field 'civWakeupNearby'", CustomItemView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MixPadWakeupNearbyActivity target = this.target;
    // Each binding can be cleared only once; a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar = null;
    target.civWakeupNearby = null;
  }
}
