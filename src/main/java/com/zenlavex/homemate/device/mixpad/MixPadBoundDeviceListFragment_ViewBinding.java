/*
 * Binds MixPadBoundDeviceListFragment's navigation bar and swipe list to its fields in the
 * constructor and sets both fields back to null in unbind; unbind may run only once.
 */
package com.zenlavex.homemate.device.mixpad;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenuListView;

/**
 * Binds MixPadBoundDeviceListFragment's views.
 */
public class MixPadBoundDeviceListFragment_ViewBinding implements Unbinder {
  private MixPadBoundDeviceListFragment target;

  @UiThread
  public MixPadBoundDeviceListFragment_ViewBinding(final MixPadBoundDeviceListFragment target, View source) {
    // Kept so unbind can later find and clear the fragment's fields.
    this.target = target;

    // The string names the field in the error raised when the id is missing or the view has
    // another type.
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.swipeListView = Utils.findRequiredViewAsType(source, R.id.swipeListView, "field 'swipeListView'", SwipeMenuListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MixPadBoundDeviceListFragment target = this.target;
    // The first unbind sets target to null, so a second call throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.swipeListView = null;
  }
}
