/*
 * Finds the activity's ConnectDeviceAnimView in a layout root, stores it in the activity's field,
 * and clears that field again on unbind. Each binding object serves one target, and unbind may run
 * only once.
 */
package com.zenlavex.homemate.device.manage.add.quickconnect;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.ConnectDeviceAnimView;

public class ConnectDeviceAnimActivity_ViewBinding implements Unbinder {
  private ConnectDeviceAnimActivity target;

  @UiThread
  public ConnectDeviceAnimActivity_ViewBinding(ConnectDeviceAnimActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set;
    // otherwise the required-view lookup fails with an exception.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConnectDeviceAnimActivity_ViewBinding(ConnectDeviceAnimActivity target, View source) {
    this.target = target;

    target.connDeviceAnimView = Utils.findRequiredViewAsType(source, R.id.connDeviceAnimView, "field 'connDeviceAnimView'", ConnectDeviceAnimView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConnectDeviceAnimActivity target = this.target;
    // Nulling target before clearing the view lets a second unbind call be caught here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.connDeviceAnimView = null;
  }
}
