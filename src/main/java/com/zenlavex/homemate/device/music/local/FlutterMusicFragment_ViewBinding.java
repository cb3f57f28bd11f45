/*
 * Wires a FlutterMusicFragment to its inflated layout. The constructor looks up five required
 * views in source, stores them in the fragment's fields, and sends clicks on the navigation bar
 * and the add-device button to the fragment's onViewClicked. unbind reverses this by clearing the
 * fields and detaching both listeners, and it may run only once for each binding.
 */
package com.zenlavex.homemate.device.music.local;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.pullloadview.api.RefreshLayout;

public class FlutterMusicFragment_ViewBinding implements Unbinder {
  private FlutterMusicFragment target;

  /**
   * Kept so that unbind can still remove the click listener it set after the fragment's own field
   * has been cleared.
   */
  private View navigationBarView;

  private View btnAddDeviceView;

  @UiThread
  public FlutterMusicFragment_ViewBinding(final FlutterMusicFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is absent from source, so a layout lacking any of these
    // views fails here rather than later through a null field.
    view = Utils.findRequiredView(source, R.id.navigationBar, "field 'navigationBar'");
    target.navigationBar = Utils.castView(view, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    navigationBarView = view;
    // Both clickable views share onViewClicked, and the debouncing listener drops rapid repeat
    // taps.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.lvMusic = Utils.findRequiredViewAsType(source, R.id.lv_music, "field 'lvMusic'", ListView.class);
    target.tvEmptyViewTip = Utils.findRequiredViewAsType(source, R.id.tv_empty_view_tip, "field 'tvEmptyViewTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_device, "field 'btnAddDevice'");
    target.btnAddDevice = Utils.castView(view, R.id.btn_add_device, "field 'btnAddDevice'", Button.class);
    btnAddDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FlutterMusicFragment target = this.target;
    // target is nulled on the first call, so a second unbind fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.lvMusic = null;
    target.tvEmptyViewTip = null;
    target.btnAddDevice = null;
    target.refreshLayout = null;

    navigationBarView.setOnClickListener(null);
    navigationBarView = null;
    btnAddDeviceView.setOnClickListener(null);
    btnAddDeviceView = null;
  }
}
