/*
 * Links a PairingFragment's view fields to views found in a source view and routes cancel taps to
 * its onClick. unbind reverses this. The source must contain all six ids. unbind may run only
 * once, because it clears target and a second call throws.
 */
package com.zenlavex.homemate.matter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class PairingFragment_ViewBinding implements Unbinder {
  private PairingFragment target;

  private View cancelView;

  @UiThread
  public PairingFragment_ViewBinding(final PairingFragment target, View source) {
    this.target = target;

    target.fl_scan_ble_device = Utils.findRequiredViewAsType(source, R.id.fl_scan_ble_device, "field 'fl_scan_ble_device'", FrameLayout.class);
    target.tv_adding = Utils.findRequiredViewAsType(source, R.id.tv_adding, "field 'tv_adding'", TextView.class);
    View view;
    // tv_cancel is fetched as a plain View so the same reference can be kept in cancelView and its
    // listener removed in unbind.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "field 'tv_cancel' and method 'onClick'");
    target.tv_cancel = Utils.castView(view, R.id.tv_cancel, "field 'tv_cancel'", TextView.class);
    cancelView = view;
    // DebouncingOnClickListener drops rapid repeat taps before forwarding the click to onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.tv_added_device_count = Utils.findRequiredViewAsType(source, R.id.tv_added_device_count, "field 'tv_added_device_count'", TextView.class);
    target.iv_anim_default = Utils.findRequiredViewAsType(source, R.id.iv_anim_default, "field 'iv_anim_default'", ImageView.class);
    target.iv_scan_anim = Utils.findRequiredViewAsType(source, R.id.iv_scan_anim, "field 'iv_scan_anim'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PairingFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared first so that any later unbind call fails the null check above.
    this.target = null;

    target.fl_scan_ble_device = null;
    target.tv_adding = null;
    target.tv_cancel = null;
    target.tv_added_device_count = null;
    target.iv_anim_default = null;
    target.iv_scan_anim = null;

    // Detaching the listener releases the view's reference to the fragment through the anonymous
    // listener.
    cancelView.setOnClickListener(null);
    cancelView = null;
  }
}
