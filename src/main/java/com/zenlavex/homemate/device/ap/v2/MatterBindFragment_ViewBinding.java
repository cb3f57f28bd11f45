/*
 * Connects MatterBindFragment's fields to its layout views and routes taps on the two buttons to
 * gotoQuickConnect and gotoReset; unbind undoes all of it. Each lookup throws if the view is
 * missing or of the wrong type, naming the field in the message.
 */
package com.zenlavex.homemate.device.ap.v2;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class MatterBindFragment_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; a null target marks the bindings as already released.
   */
  private MatterBindFragment target;

  /**
   * Kept so unbind can detach the click listener from this view.
   */
  private View makeSureUsedView;

  private View goToResetView;

  @UiThread
  public MatterBindFragment_ViewBinding(final MatterBindFragment target, View source) {
    this.target = target;

    View view;
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.tv_network_name = Utils.findRequiredViewAsType(source, R.id.tv_network_name, "field 'tv_network_name'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_make_sure_used, "field 'btn_make_sure_used' and method 'gotoQuickConnect'");
    target.btn_make_sure_used = Utils.castView(view, R.id.btn_make_sure_used, "field 'btn_make_sure_used'", AppCompatTextView.class);
    makeSureUsedView = view;
    // DebouncingOnClickListener filters rapid repeat taps before calling the target method.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoQuickConnect();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_go_to_reset, "field 'tv_go_to_reset' and method 'gotoReset'");
    target.tv_go_to_reset = Utils.castView(view, R.id.tv_go_to_reset, "field 'tv_go_to_reset'", AppCompatTextView.class);
    goToResetView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoReset();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MatterBindFragment target = this.target;
    // A second unbind fails at once instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.tv_network_name = null;
    target.btn_make_sure_used = null;
    target.tv_go_to_reset = null;

    // Removing the listeners drops the views' references to the fragment held by the anonymous
    // listeners.
    makeSureUsedView.setOnClickListener(null);
    makeSureUsedView = null;
    goToResetView.setOnClickListener(null);
    goToResetView = null;
  }
}
