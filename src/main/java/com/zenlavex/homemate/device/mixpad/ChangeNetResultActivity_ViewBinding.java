/*
 * Connects ChangeNetResultActivity's annotated view fields to the views in its inflated layout and
 * clears them again on unbind. The constructor fills every field, and unbind can run only once.
 */
package com.zenlavex.homemate.device.mixpad;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class ChangeNetResultActivity_ViewBinding implements Unbinder {
  private ChangeNetResultActivity target;

  @UiThread
  public ChangeNetResultActivity_ViewBinding(ChangeNetResultActivity target) {
    // Uses the window's decor view as the root, so all ids are looked up in the activity's
    // content.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeNetResultActivity_ViewBinding(ChangeNetResultActivity target, View source) {
    this.target = target;

    // Each lookup fails straight away if the id is missing from the layout or the view is not of
    // the requested type. The message names the field that could not be bound.
    target.ll_netconnecting = Utils.findRequiredViewAsType(source, R.id.ll_netconnecting, "field 'll_netconnecting'", LinearLayoutCompat.class);
    target.ll_netconnectresult = Utils.findRequiredViewAsType(source, R.id.ll_netconnectresult, "field 'll_netconnectresult'", LinearLayoutCompat.class);
    target.progress = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progress'", ProgressBar.class);
    target.wifiListView = Utils.findRequiredViewAsType(source, R.id.wifiListView, "field 'wifiListView'", ListView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.back, "field 'back'", AppCompatImageView.class);
    target.tvAddDeviceTips = Utils.findRequiredViewAsType(source, R.id.tv_add_device_tips, "field 'tvAddDeviceTips'", TextView.class);
    target.tvProductName = Utils.findRequiredViewAsType(source, R.id.tv_product_name, "field 'tvProductName'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangeNetResultActivity target = this.target;
    // A second unbind throws, because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.ll_netconnecting = null;
    target.ll_netconnectresult = null;
    target.progress = null;
    target.wifiListView = null;
    target.back = null;
    target.tvAddDeviceTips = null;
    target.tvProductName = null;
  }
}
