/*
 * Assigns the fragment's four view fields from the inflated layout by ID, and requires each view
 * to exist with the declared type. unbind sets them back to null, and a second call throws.
 */
package com.zenlavex.homemate.device.ap.qrcode;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class ScanTipsFragment_ViewBinding implements Unbinder {
  private ScanTipsFragment target;

  @UiThread
  public ScanTipsFragment_ViewBinding(ScanTipsFragment target, View source) {
    this.target = target;

    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.ivScanTips = Utils.findRequiredViewAsType(source, R.id.ivScanTips, "field 'ivScanTips'", ImageView.class);
    target.tvScanTips = Utils.findRequiredViewAsType(source, R.id.tvScanTips, "field 'tvScanTips'", TextView.class);
    target.nextButton = Utils.findRequiredViewAsType(source, R.id.nextButton, "field 'nextButton'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanTipsFragment target = this.target;
    // The cleared target marks this binding as already released.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.ivScanTips = null;
    target.tvScanTips = null;
    target.nextButton = null;
  }
}
