/*
 * Finds the activity's six views by id in a view tree and assigns them to its fields, and clears
 * them again on unbind. Utils.findRequiredViewAsType throws when a required view is missing or has
 * the wrong type. Binding must therefore happen after the layout is set, as onCreate does before
 * calling init.
 */
package com.zenlavex.homemate.device.setting;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class EditeDeviceNameAndRoomActivity_ViewBinding implements Unbinder {
  private EditeDeviceNameAndRoomActivity target;

  @UiThread
  public EditeDeviceNameAndRoomActivity_ViewBinding(EditeDeviceNameAndRoomActivity target) {
    // Binds against the activity window's decor view, which holds the whole content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditeDeviceNameAndRoomActivity_ViewBinding(EditeDeviceNameAndRoomActivity target,
      View source) {
    this.target = target;

    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationbar, "field 'navigationBar'", NavigationBar.class);
    target.deviceNameEditText = Utils.findRequiredViewAsType(source, R.id.et_device_name, "field 'deviceNameEditText'", EditTextWithCompound.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.save = Utils.findRequiredViewAsType(source, R.id.save, "field 'save'", AppCompatTextView.class);
    target.rvShares = Utils.findRequiredViewAsType(source, R.id.rvShares, "field 'rvShares'", RecyclerView.class);
    target.tvShares = Utils.findRequiredViewAsType(source, R.id.tvShares, "field 'tvShares'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EditeDeviceNameAndRoomActivity target = this.target;
    // A second unbind throws, because the first one sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Target is cleared before the fields, so a later unbind call fails at the check above.
    this.target = null;

    target.navigationBar = null;
    target.deviceNameEditText = null;
    target.recyclerView = null;
    target.save = null;
    target.rvShares = null;
    target.tvShares = null;
  }
}
