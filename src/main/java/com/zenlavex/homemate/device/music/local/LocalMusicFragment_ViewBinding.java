/*
 * Connects LocalMusicFragment's annotated view fields and click method to an inflated layout, and
 * undoes that connection. The constructor looks up five required views by id, casting each to its
 * field's type, and gives the navigation bar and the add-device button debounced click listeners
 * that both call onViewClicked. unbind clears the fields and listeners and can succeed only once.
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

public class LocalMusicFragment_ViewBinding implements Unbinder {
  private LocalMusicFragment target;

  private View navigationBarView;

  private View addDeviceView;

  /**
   * Each lookup throws, naming the field, if the id is missing from the layout or the view has
   * another type, so the layout must contain all five ids.
   */
  @UiThread
  public LocalMusicFragment_ViewBinding(final LocalMusicFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.navigationBar, "field 'navigationBar'");
    target.navigationBar = Utils.castView(view, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    navigationBarView = view;
    // The fragment's onViewClicked acts only on the add-device button, so clicks on the navigation
    // bar are delivered but ignored.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.lvMusic = Utils.findRequiredViewAsType(source, R.id.lv_music, "field 'lvMusic'", ListView.class);
    target.tvEmptyViewTip = Utils.findRequiredViewAsType(source, R.id.tv_empty_view_tip, "field 'tvEmptyViewTip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_device, "field 'btnAddDevice'");
    target.btnAddDevice = Utils.castView(view, R.id.btn_add_device, "field 'btnAddDevice'", Button.class);
    addDeviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", RefreshLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocalMusicFragment target = this.target;
    // target is cleared by the first call, so a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.lvMusic = null;
    target.tvEmptyViewTip = null;
    target.btnAddDevice = null;
    target.refreshLayout = null;

    // Removing the listeners as well as nulling the fields means the views no longer refer to the
    // fragment through the listeners.
    navigationBarView.setOnClickListener(null);
    navigationBarView = null;
    addDeviceView.setOnClickListener(null);
    addDeviceView = null;
  }
}
