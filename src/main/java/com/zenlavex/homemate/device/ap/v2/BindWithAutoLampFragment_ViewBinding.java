/*
 * Connects BindWithAutoLampFragment to its inflated layout. The constructor fills the fragment's
 * five view fields and sends taps on the back and completed buttons to the fragment's onClick,
 * where the view id picks the action. unbind clears the fields and both listeners and may run only
 * once.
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

public class BindWithAutoLampFragment_ViewBinding implements Unbinder {
  private BindWithAutoLampFragment target;

  private View view2;

  private View view3;

  @UiThread
  public BindWithAutoLampFragment_ViewBinding(final BindWithAutoLampFragment target, View source) {
    this.target = target;

    target.titleBar = Utils.findRequiredView(source, R.id.titleBar, "field 'titleBar'");
    // The back button is both a field and a click source, so the found view is cast for the field
    // and kept in view2 for unbind.
    View view = Utils.findRequiredView(source, R.id.btnBack, "field 'btnBack' and method 'onClick'");
    target.btnBack = Utils.castView(view, R.id.btnBack, "field 'btnBack'", ImageView.class);
    view2 = view;
    // The debouncing listener collapses rapid repeated taps, so a quick double tap reaches the
    // fragment's onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    target.layoutAddSuccessTips = Utils.findRequiredView(source, R.id.layoutAddSuccessTips, "field 'layoutAddSuccessTips'");
    // Each required lookup throws if the id is missing or the view has another type, so a layout
    // mismatch fails while the fragment's view is bound.
    target.rvDeviceList = Utils.findRequiredViewAsType(source, R.id.rvDeviceList, "field 'rvDeviceList'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.btnCompleted, "field 'btnCompleted' and method 'onClick'");
    target.btnCompleted = Utils.castView(view, R.id.btnCompleted, "field 'btnCompleted'", TextView.class);
    // Kept so unbind can detach the completed button's listener.
    view3 = view;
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
    BindWithAutoLampFragment target = this.target;
    // A null target means unbind already ran, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBar = null;
    target.btnBack = null;
    target.layoutAddSuccessTips = null;
    target.rvDeviceList = null;
    target.btnCompleted = null;

    // Listeners are removed so the buttons no longer hold references to the fragment through them.
    view2.setOnClickListener(null);
    view2 = null;
    view3.setOnClickListener(null);
    view3 = null;
  }
}
