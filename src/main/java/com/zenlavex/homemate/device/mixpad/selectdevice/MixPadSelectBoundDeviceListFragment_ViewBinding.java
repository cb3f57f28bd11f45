/*
 * Connects the fragment's annotated fields and its click handler to the views in its layout. The
 * constructor looks up each id in the source view, fails if a required view is missing or of the
 * wrong type, and stores the view in the fragment. It also routes clicks on the add button, the
 * cancel view and the room selector to onViewClicked. unbind clears those fields and listeners,
 * and a second call throws.
 */
package com.zenlavex.homemate.device.mixpad.selectdevice;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class MixPadSelectBoundDeviceListFragment_ViewBinding implements Unbinder {
  private MixPadSelectBoundDeviceListFragment target;

  /**
   * Only the views that received a click listener are kept here, so unbind can detach them.
   */
  private View viewBtnAddDevice;

  private View viewTvCancel;

  private View viewSelectRoom;

  @UiThread
  public MixPadSelectBoundDeviceListFragment_ViewBinding(
      final MixPadSelectBoundDeviceListFragment target, View source) {
    this.target = target;

    View view;
    target.bar_rl = Utils.findRequiredViewAsType(source, R.id.bar_rl, "field 'bar_rl'", RelativeLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.bar_line = Utils.findRequiredView(source, R.id.bar_line, "field 'bar_line'");
    target.lv_device = Utils.findRequiredViewAsType(source, R.id.lv_device, "field 'lv_device'", ListView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_device, "field 'btn_add_device' and method 'onViewClicked'");
    target.btn_add_device = Utils.castView(view, R.id.btn_add_device, "field 'btn_add_device'", Button.class);
    viewBtnAddDevice = view;
    // DebouncingOnClickListener drops rapid repeat clicks, then passes the clicked view to
    // onViewClicked, which switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.view_empty_device = Utils.findRequiredView(source, R.id.view_empty_device, "field 'view_empty_device'");
    // The cancel view and the room selector have no field in the fragment, so they only get a
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    viewTvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.selectRoom_ll, "method 'onViewClicked'");
    viewSelectRoom = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MixPadSelectBoundDeviceListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes any later unbind throw instead of touching a released fragment.
    this.target = null;

    target.bar_rl = null;
    target.tv_title = null;
    target.bar_line = null;
    target.lv_device = null;
    target.btn_add_device = null;
    target.view_empty_device = null;

    // Removing the listeners means the views no longer reference this binding or, through it, the
    // fragment.
    viewBtnAddDevice.setOnClickListener(null);
    viewBtnAddDevice = null;
    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
    viewSelectRoom.setOnClickListener(null);
    viewSelectRoom = null;
  }
}
