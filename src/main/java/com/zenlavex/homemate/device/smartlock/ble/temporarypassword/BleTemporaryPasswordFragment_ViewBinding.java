/*
 * ButterKnife binding for BleTemporaryPasswordFragment: the constructor finds the list, empty view
 * and navigation bar in the inflated layout and assigns them to the fragment's package-private
 * fields, and unbind sets them back to null.
 */
package com.zenlavex.homemate.device.smartlock.ble.temporarypassword;

import android.view.View;
import android.widget.ListView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class BleTemporaryPasswordFragment_ViewBinding implements Unbinder {
  private BleTemporaryPasswordFragment target;

  @UiThread
  public BleTemporaryPasswordFragment_ViewBinding(BleTemporaryPasswordFragment target,
      View source) {
    this.target = target;

    // findRequiredView throws if the id is absent from the layout, so each id must exist in the
    // inflated layout.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_temporary_password, "field 'mListView'", ListView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.bar_top, "field 'navigationBar'", NavigationBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BleTemporaryPasswordFragment target = this.target;
    // target is nulled on the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mEmptyView = null;
    target.navigationBar = null;
  }
}
