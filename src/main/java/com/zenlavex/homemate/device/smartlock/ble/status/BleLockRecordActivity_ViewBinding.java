/*
 * Binds three views of BleLockRecordActivity by resource id into its fields and clears them again
 * on unbind. Utils.findRequiredViewAsType throws if a view is missing or has the wrong type, so
 * the layout must contain all three.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.TimingCountdownTabView;

public class BleLockRecordActivity_ViewBinding implements Unbinder {
  private BleLockRecordActivity target;

  @UiThread
  public BleLockRecordActivity_ViewBinding(BleLockRecordActivity target) {
    // This form looks the views up under the window's decor view, so it must run after the
    // activity has set its content view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BleLockRecordActivity_ViewBinding(BleLockRecordActivity target, View source) {
    this.target = target;

    target.back_iv = Utils.findRequiredViewAsType(source, R.id.back_iv, "field 'back_iv'", ImageView.class);
    target.mTimingCountdownTabView = Utils.findRequiredViewAsType(source, R.id.topTimingCountdownTabView, "field 'mTimingCountdownTabView'", TimingCountdownTabView.class);
    target.iv_lock_record_helper = Utils.findRequiredViewAsType(source, R.id.iv_lock_record_helper, "field 'iv_lock_record_helper'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BleLockRecordActivity target = this.target;
    // Target is cleared on the first unbind, so any later call fails here instead of nulling the
    // fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.back_iv = null;
    target.mTimingCountdownTabView = null;
    target.iv_lock_record_helper = null;
  }
}
