/*
 * Binds SearchDeviceFragment's view fields to views in its layout under ButterKnife's Unbinder
 * contract. The constructor resolves all fifteen fields from the source view, and unbind nulls
 * each of them and detaches this binding from the fragment.
 */
package com.zenlavex.homemate.device.manage.add.v2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class SearchDeviceFragment_ViewBinding implements Unbinder {
  /**
   * The bound fragment; null once unbind has run.
   */
  private SearchDeviceFragment target;

  @UiThread
  public SearchDeviceFragment_ViewBinding(SearchDeviceFragment target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of a different class throws during binding,
    // so the layout must define all of these ids.
    target.layoutToSearch = Utils.findRequiredViewAsType(source, R.id.layoutToSearch, "field 'layoutToSearch'", ConstraintLayout.class);
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btnCancel, "field 'btnCancel'", AppCompatTextView.class);
    // Field names differ from ids here: largeSearchBgView and largeSearchScannerView read
    // ivRadarSearchBg and ivRadarSearchScanner, and progressBar below reads pbAddDevicesProgress.
    target.largeSearchBgView = Utils.findRequiredViewAsType(source, R.id.ivRadarSearchBg, "field 'largeSearchBgView'", ImageView.class);
    target.largeSearchScannerView = Utils.findRequiredViewAsType(source, R.id.ivRadarSearchScanner, "field 'largeSearchScannerView'", ImageView.class);
    target.tvSearchCountdown = Utils.findRequiredViewAsType(source, R.id.tvSearchCountdown, "field 'tvSearchCountdown'", AppCompatTextView.class);
    target.addDeviceNum = Utils.findRequiredViewAsType(source, R.id.addDeviceNum, "field 'addDeviceNum'", AppCompatTextView.class);
    target.tvLargeSearching = Utils.findRequiredViewAsType(source, R.id.tvLargeSearching, "field 'tvLargeSearching'", AppCompatTextView.class);
    target.rvDevices = Utils.findRequiredViewAsType(source, R.id.rvDevices, "field 'rvDevices'", RecyclerView.class);
    target.layoutLargeSearch = Utils.findRequiredViewAsType(source, R.id.layoutLargeSearch, "field 'layoutLargeSearch'", FrameLayout.class);
    target.tvAddDevicesProgress = Utils.findRequiredViewAsType(source, R.id.tvAddDevicesProgress, "field 'tvAddDevicesProgress'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pbAddDevicesProgress, "field 'progressBar'", ProgressBar.class);
    target.tvLargeNotFound = Utils.findRequiredViewAsType(source, R.id.tvLargeNotFound, "field 'tvLargeNotFound'", TextView.class);
    // These two use the untyped lookup, so they are only checked for presence and kept as plain
    // View with no cast.
    target.layoutError = Utils.findRequiredView(source, R.id.layoutError, "field 'layoutError'");
    target.btnRetry = Utils.findRequiredView(source, R.id.btnRetry, "field 'btnRetry'");
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchDeviceFragment target = this.target;
    // Calling unbind twice throws IllegalStateException instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field lets the destroyed view hierarchy be released while the fragment object
    // itself is still held.
    target.layoutToSearch = null;
    target.navigationBar = null;
    target.btnCancel = null;
    target.largeSearchBgView = null;
    target.largeSearchScannerView = null;
    target.tvSearchCountdown = null;
    target.addDeviceNum = null;
    target.tvLargeSearching = null;
    target.rvDevices = null;
    target.layoutLargeSearch = null;
    target.tvAddDevicesProgress = null;
    target.progressBar = null;
    target.tvLargeNotFound = null;
    target.layoutError = null;
    target.btnRetry = null;
  }
}
