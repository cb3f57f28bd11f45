/*
 * Binds the views of a SmartLockV2Fragment layout into that fragment's fields using Butterknife's
 * Utils, and clears them again on unbind.
 */
package com.zenlavex.homemate.device.smartlock.v2;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class SmartLockV2Fragment_ViewBinding implements Unbinder {
  private SmartLockV2Fragment fragment;

  @UiThread
  public SmartLockV2Fragment_ViewBinding(SmartLockV2Fragment fragment, View source) {
    this.fragment = fragment;
    fragment.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    fragment.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tvDeviceName, "field 'tvDeviceName'", TextView.class);
    fragment.ivLockImage = Utils.findRequiredViewAsType(source, R.id.ivLockImage, "field 'ivLockImage'", AppCompatImageView.class);
    fragment.rvLockFunctions = Utils.findRequiredViewAsType(source, R.id.rvLockFunctions, "field 'rvLockFunctions'", RecyclerView.class);
    fragment.pbBattery = Utils.findRequiredViewAsType(source, R.id.pbBattery, "field 'pbBattery'", ProgressBar.class);
    fragment.tvBattery = Utils.findRequiredViewAsType(source, R.id.tvBattery, "field 'tvBattery'", TextView.class);
    fragment.layoutPowerLowToast = Utils.findRequiredView(source, R.id.layoutPowerLowToast, "field 'layoutPowerLowToast'");
    fragment.ivCloseLowPowerToast = Utils.findRequiredView(source, R.id.ivCloseLowPowerToast, "field 'ivCloseLowPowerToast'");
    fragment.layoutBackground = Utils.findRequiredViewAsType(source, R.id.layoutBackground, "field 'layoutBackground'", ConstraintLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SmartLockV2Fragment fragment = this.fragment;
    // unbind may run only once: a second call finds fragment already null and throws.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding drops its fragment reference before nulling the fields, so neither this binding
    // nor the fragment keeps references to the old views.
    this.fragment = null;

    fragment.navigationBar = null;
    fragment.tvDeviceName = null;
    fragment.ivLockImage = null;
    fragment.rvLockFunctions = null;
    fragment.pbBattery = null;
    fragment.tvBattery = null;
    fragment.layoutPowerLowToast = null;
    fragment.ivCloseLowPowerToast = null;
    fragment.layoutBackground = null;
  }
}
