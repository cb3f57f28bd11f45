/*
 * Looks up MixPadSelectDeviceListFragment's views by id, assigns them to its fields and puts
 * debouncing click listeners on four views, all of which call onViewClicked with the clicked view.
 * The four clicked views are also kept here, because tv_cancel and selectRoom_ll have no field in
 * the fragment and unbind must still reach them to remove their listeners. The constructor runs
 * once; unbind clears fields and listeners and throws if it is called again.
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

/**
 * Binds MixPadSelectDeviceListFragment's views and routes clicks on tv_complete, tv_cancel, selectRoom_ll, btn_add_device to onViewClicked.
 */
public class MixPadSelectDeviceListFragment_ViewBinding implements Unbinder {
  private MixPadSelectDeviceListFragment target;

  /**
   * Held only so unbind can remove this view's listener.
   */
  private View viewTvComplete;

  private View viewTvCancel;

  private View viewSelectRoomLl;

  private View viewBtnAddDevice;

  @UiThread
  public MixPadSelectDeviceListFragment_ViewBinding(final MixPadSelectDeviceListFragment target, View source) {
    this.target = target;

    // Reused for each clicked view in turn before it is stored in its own field.
    View view;
    target.bar_rl = Utils.findRequiredViewAsType(source, R.id.bar_rl, "field 'bar_rl'", RelativeLayout.class);
    target.bar_line = Utils.findRequiredView(source, R.id.bar_line, "field 'bar_line'");
    target.lv_device = Utils.findRequiredViewAsType(source, R.id.lv_device, "field 'lv_device'", ListView.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    target.view_empty_device = Utils.findRequiredView(source, R.id.view_empty_device, "field 'view_empty_device'");
    // The description names both the field and the method, for the error raised when the id is
    // missing.
    view = Utils.findRequiredView(source, R.id.tv_complete, "field 'tv_complete' and method 'onViewClicked'");
    target.tv_complete = Utils.castView(view, R.id.tv_complete, "field 'tv_complete'", TextView.class);
    viewTvComplete = view;
    // The debouncing listener ignores clicks that come right after a handled one, so a double tap
    // on complete does not run onViewClicked twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Cancel has no fragment field: only its listener is bound, and the view is held just in
    // viewTvCancel.
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    viewTvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.selectRoom_ll, "method 'onViewClicked'");
    viewSelectRoomLl = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_device, "field 'btn_add_device' and method 'onViewClicked'");
    target.btn_add_device = Utils.castView(view, R.id.btn_add_device, "field 'btn_add_device'", Button.class);
    viewBtnAddDevice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MixPadSelectDeviceListFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of running on null fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fragment's fields are nulled so it holds no views once they are unbound.
    target.bar_rl = null;
    target.bar_line = null;
    target.lv_device = null;
    target.tv_title = null;
    target.tv_complete = null;
    target.view_empty_device = null;
    target.btn_add_device = null;

    // Listeners come off before the references are dropped, so the views no longer call into the
    // fragment after unbind.
    viewTvComplete.setOnClickListener(null);
    viewTvComplete = null;
    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
    viewSelectRoomLl.setOnClickListener(null);
    viewSelectRoomLl = null;
    viewBtnAddDevice.setOnClickListener(null);
    viewBtnAddDevice = null;
  }
}
