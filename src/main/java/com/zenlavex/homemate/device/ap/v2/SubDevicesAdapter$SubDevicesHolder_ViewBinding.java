/*
 * Connects a SubDevicesHolder's icon, name and room views to its fields and routes clicks on the
 * edit view to the holder's onClick. unbind clears those fields, removes the click listener and
 * throws if it is called a second time.
 */
package com.zenlavex.homemate.device.ap.v2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class SubDevicesAdapter$SubDevicesHolder_ViewBinding implements Unbinder {
  private SubDevicesAdapter.SubDevicesHolder holder;

  /**
   * Kept so that unbind can remove the listener it set.
   */
  private View editView;

  @UiThread
  public SubDevicesAdapter$SubDevicesHolder_ViewBinding(SubDevicesAdapter.SubDevicesHolder holder, View source) {
    this.holder = holder;

    // Each lookup throws if the id is missing from source or the view has another type.
    holder.ivSubDeviceIcon = Utils.findRequiredViewAsType(source, R.id.ivSubDeviceIcon, "field 'ivSubDeviceIcon'", ImageView.class);
    holder.tvSubDeviceName = Utils.findRequiredViewAsType(source, R.id.tvSubDeviceName, "field 'tvSubDeviceName'", TextView.class);
    holder.tvSubRoomName = Utils.findRequiredViewAsType(source, R.id.tvSubRoomName, "field 'tvSubRoomName'", TextView.class);
    View view = Utils.findRequiredView(source, R.id.tvSubEditDevice, "method 'onClick'");
    editView = view;
    // Repeated taps in quick succession reach onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        holder.onClick(v);
      }
    });
  }

  @Override
  @androidx.annotation.CallSuper
  public void unbind() {
    SubDevicesAdapter.SubDevicesHolder holder = this.holder;
    if (holder == null) throw new IllegalStateException("Bindings already cleared.");
    this.holder = null;

    holder.ivSubDeviceIcon = null;
    holder.tvSubDeviceName = null;
    holder.tvSubRoomName = null;

    editView.setOnClickListener(null);
    editView = null;
  }
}
