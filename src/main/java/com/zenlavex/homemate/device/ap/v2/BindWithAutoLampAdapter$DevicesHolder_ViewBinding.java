/*
 * Connects one row holder of the automatic-lamp binding list to its inflated row view. The
 * constructor fills the holder's five view fields and routes taps on the edit control to the
 * holder's onClick; unbind undoes both and may run only once.
 */
package com.zenlavex.homemate.device.ap.v2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class BindWithAutoLampAdapter$DevicesHolder_ViewBinding implements Unbinder {
  private BindWithAutoLampAdapter.DevicesHolder holder;

  private View clickView;

  @UiThread
  public BindWithAutoLampAdapter$DevicesHolder_ViewBinding(
      final BindWithAutoLampAdapter.DevicesHolder target, View source) {
    this.holder = target;

    // Each required lookup throws if the row layout lacks the id or the view has another type, so
    // a layout mismatch fails when the holder is created, not when it is bound.
    target.tvAddAndGenerateTips = Utils.findRequiredViewAsType(source, R.id.tvAddAndGenerateTips, "field 'tvAddAndGenerateTips'", TextView.class);
    target.ivDeviceIcon = Utils.findRequiredViewAsType(source, R.id.ivDeviceIcon, "field 'ivDeviceIcon'", ImageView.class);
    target.tvDeviceName = Utils.findRequiredViewAsType(source, R.id.tvDeviceName, "field 'tvDeviceName'", TextView.class);
    target.tvRoomName = Utils.findRequiredViewAsType(source, R.id.tvRoomName, "field 'tvRoomName'", TextView.class);
    target.subDevicesView = Utils.findRequiredViewAsType(source, R.id.rvDeviceList, "field 'subDevicesView'", RecyclerView.class);
    // The edit control gets no field on the holder; it is kept only in clickView so unbind can
    // detach its listener.
    View view = Utils.findRequiredView(source, R.id.tvEditDevice, "method 'onClick'");
    clickView = view;
    // The debouncing listener collapses rapid repeated taps, so a quick double tap reaches the
    // holder's onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindWithAutoLampAdapter.DevicesHolder target = holder;
    // A null holder means unbind already ran, so a second call fails here instead of writing to
    // cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    holder = null;

    target.tvAddAndGenerateTips = null;
    target.ivDeviceIcon = null;
    target.tvDeviceName = null;
    target.tvRoomName = null;
    target.subDevicesView = null;

    // Removing the listener drops the anonymous listener's reference to the holder.
    clickView.setOnClickListener(null);
    clickView = null;
  }
}
