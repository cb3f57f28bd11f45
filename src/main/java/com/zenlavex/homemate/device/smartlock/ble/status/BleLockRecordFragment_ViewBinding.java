/*
 * Binds the fragment's record list field from the inflated layout and nulls it on unbind. A second
 * unbind throws IllegalStateException because target is cleared on the first call.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.PinnedSectionListView;

public class BleLockRecordFragment_ViewBinding implements Unbinder {
  private BleLockRecordFragment target;

  @UiThread
  public BleLockRecordFragment_ViewBinding(BleLockRecordFragment target, View source) {
    this.target = target;

    // This throws if lv_record is missing or is not a PinnedSectionListView, so whichever record
    // layout the fragment inflates must define it.
    target.mRecordListView = Utils.findRequiredViewAsType(source, R.id.lv_record, "field 'mRecordListView'", PinnedSectionListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BleLockRecordFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRecordListView = null;
  }
}
