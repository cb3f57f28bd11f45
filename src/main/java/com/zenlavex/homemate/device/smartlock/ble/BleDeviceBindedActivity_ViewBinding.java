/*
 * Fills BleDeviceBindedActivity's navigation bar, two text views, image and reset-help text view
 * from source by id, and forwards taps on the reset-help view to onViewClicked; unbind reverses
 * this. Utils throws when a required id is absent or its view has another type, so the layout must
 * keep all five ids. The reset-help view is the only one with a listener, so it alone is kept in a
 * field for unbind.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * Binds BleDeviceBindedActivity's views and routes clicks on tv_how_to_reset to onViewClicked.
 */
public class BleDeviceBindedActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from the constructor until unbind, which nulls it and then treats null as already
   * cleared.
   */
  private BleDeviceBindedActivity target;

  private View viewTvHowToReset;

  @UiThread
  public BleDeviceBindedActivity_ViewBinding(final BleDeviceBindedActivity target, View source) {
    this.target = target;

    View view;
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.tv_zigbee_address = Utils.findRequiredViewAsType(source, R.id.tv_zigbee_address, "field 'tv_zigbee_address'", TextView.class);
    target.tv_reason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tv_reason'", TextView.class);
    target.img_ble_lock_fail = Utils.findRequiredViewAsType(source, R.id.img_ble_lock_fail, "field 'img_ble_lock_fail'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_how_to_reset, "field 'tv_how_to_reset' and method 'onViewClicked'");
    target.tv_how_to_reset = Utils.castView(view, R.id.tv_how_to_reset, "field 'tv_how_to_reset'", TextView.class);
    viewTvHowToReset = view;
    // The debouncing listener lets a quick double tap reach onViewClicked only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BleDeviceBindedActivity target = this.target;
    // A second unbind fails here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.tv_zigbee_address = null;
    target.tv_reason = null;
    target.tv_how_to_reset = null;
    target.img_ble_lock_fail = null;

    // Detaching the listener drops the callback's hold on the activity.
    viewTvHowToReset.setOnClickListener(null);
    viewTvHowToReset = null;
  }
}
