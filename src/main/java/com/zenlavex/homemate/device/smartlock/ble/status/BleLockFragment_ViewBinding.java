/*
 * Sets BleLockFragment's record list and navigation bar from source by id, with no click wiring,
 * and unbind clears both again. A missing id or a view of another type makes Utils throw in the
 * constructor. A second call to unbind throws IllegalStateException.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.IosListView;
import com.zenlavex.homemate.view.custom.NavigationBar;

/**
 * Binds BleLockFragment's views.
 */
public class BleLockFragment_ViewBinding implements Unbinder {
  private BleLockFragment target;

  @UiThread
  public BleLockFragment_ViewBinding(final BleLockFragment target, View source) {
    this.target = target;

    target.mRecordListView = Utils.findRequiredViewAsType(source, R.id.lv_record, "field 'mRecordListView'", IosListView.class);
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local before the field is nulled, so the two view fields can still be cleared
    // through it.
    BleLockFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecordListView = null;
    target.navigationBar = null;
  }
}
