/*
 * Finds the quick-connect screen's views in a layout root and stores them in the activity's
 * fields. Two views also get debounced click handlers: the radar scanner image calls
 * tryScanBleDevice and the add-all text calls addAll. Those two views are kept in this object's
 * own fields as well, so unbind can still detach their listeners after it has nulled the
 * activity's fields. Construction must run after the layout is inflated, and unbind may run only
 * once.
 */
package com.zenlavex.homemate.device.manage.add.quickconnect;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class DeviceAddQuicklyConnectActivity_ViewBinding implements Unbinder {
  private DeviceAddQuicklyConnectActivity target;

  /**
   * Held separately because unbind nulls target.ivRadarConnectScanner before it removes this
   * view's listener.
   */
  private View scannerView;

  private View addAllView;

  @UiThread
  public DeviceAddQuicklyConnectActivity_ViewBinding(DeviceAddQuicklyConnectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DeviceAddQuicklyConnectActivity_ViewBinding(final DeviceAddQuicklyConnectActivity target,
      View source) {
    this.target = target;

    View view;
    target.rv_ble_devices = Utils.findRequiredViewAsType(source, R.id.rv_ble_devices, "field 'rv_ble_devices'", RecyclerView.class);
    target.tvConnectCountdown = Utils.findRequiredViewAsType(source, R.id.tvConnectCountdown, "field 'tvConnectCountdown'", TextView.class);
    target.tv_scan_tips = Utils.findRequiredViewAsType(source, R.id.tv_scan_tips, "field 'tv_scan_tips'", TextView.class);
    // The view is looked up as a plain View first, so the same instance is cast into the field and
    // also receives the listener. The description names both the field and the method, for the
    // error message when the id is missing.
    view = Utils.findRequiredView(source, R.id.ivRadarConnectScanner, "field 'ivRadarConnectScanner' and method 'tryScanBleDevice'");
    target.ivRadarConnectScanner = Utils.castView(view, R.id.ivRadarConnectScanner, "field 'ivRadarConnectScanner'", AppCompatImageView.class);
    scannerView = view;
    // The debouncing listener suppresses rapid repeat taps, so fast double taps on the scanner do
    // not start overlapping scans.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.tryScanBleDevice();
      }
    });
    target.fl_scan_ble_device = Utils.findRequiredViewAsType(source, R.id.fl_scan_ble_device, "field 'fl_scan_ble_device'", FrameLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_add_all, "field 'tv_add_all' and method 'addAll'");
    target.tv_add_all = Utils.castView(view, R.id.tv_add_all, "field 'tv_add_all'", TextView.class);
    addAllView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.addAll();
      }
    });
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeviceAddQuicklyConnectActivity target = this.target;
    // A repeated unbind throws instead of silently doing nothing, because the fields and listeners
    // below have already been released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rv_ble_devices = null;
    target.tvConnectCountdown = null;
    target.tv_scan_tips = null;
    target.ivRadarConnectScanner = null;
    target.fl_scan_ble_device = null;
    target.tv_add_all = null;
    target.navigationBar = null;

    // The anonymous listeners capture target, so removing them stops the views from keeping the
    // activity reachable after unbind.
    scannerView.setOnClickListener(null);
    scannerView = null;
    addAllView.setOnClickListener(null);
    addAllView = null;
  }
}
