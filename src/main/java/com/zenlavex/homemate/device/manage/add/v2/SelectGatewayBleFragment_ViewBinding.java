/*
 * Connects the fragment's annotated view fields to the views of its inflated layout and clears
 * them again. The constructor looks up each view by id in the given root and throws if one is
 * missing or of the wrong type; unbind then nulls every field.
 */
package com.zenlavex.homemate.device.manage.add.v2;

import android.view.View;
import android.widget.CheckBox;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class SelectGatewayBleFragment_ViewBinding implements Unbinder {
  /**
   * Held only until unbind, which nulls it.
   */
  private SelectGatewayBleFragment target;

  @UiThread
  public SelectGatewayBleFragment_ViewBinding(SelectGatewayBleFragment target, View source) {
    this.target = target;

    // The quoted field description appears in the error raised when the view is absent.
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.layoutProgress = Utils.findRequiredView(source, R.id.layoutProgress, "field 'layoutProgress'");
    target.tvNoFoundTips = Utils.findRequiredViewAsType(source, R.id.tvGatewayNoFound, "field 'tvNoFoundTips'", AppCompatTextView.class);
    target.tvDeviceGateway = Utils.findRequiredViewAsType(source, R.id.tvDeviceGateway, "field 'tvDeviceGateway'", AppCompatTextView.class);
    target.btnNext = Utils.findRequiredViewAsType(source, R.id.btnNext, "field 'btnNext'", AppCompatTextView.class);
    target.btnPrevious = Utils.findRequiredViewAsType(source, R.id.btnPrevious, "field 'btnPrevious'", AppCompatTextView.class);
    target.gatewayListView = Utils.findRequiredViewAsType(source, R.id.rvGateways, "field 'gatewayListView'", RecyclerView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkboxIdo, "field 'checkBox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectGatewayBleFragment target = this.target;
    // Because target is cleared below, any second unbind throws here instead of touching the
    // fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields lets the views be collected while the fragment object lives on.
    target.navigationBar = null;
    target.layoutProgress = null;
    target.tvNoFoundTips = null;
    target.tvDeviceGateway = null;
    target.btnNext = null;
    target.btnPrevious = null;
    target.gatewayListView = null;
    target.checkBox = null;
  }
}
