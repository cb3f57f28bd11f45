/*
 * Binds the views of PanelTypeSettingActivity's layout into its fields and sends clicks on
 * ll_rocker and ll_touch to its onViewClicked, each through its own debouncing listener. The
 * constructor does every lookup at once and unbind undoes all of it, with the target reference
 * showing whether the bindings are still live.
 */
package com.zenlavex.homemate.device.manage.edit;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class PanelTypeSettingActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled in unbind, so a second unbind finds null and throws.
   */
  private PanelTypeSettingActivity target;

  /**
   * Kept only so unbind can detach the listener attached here.
   */
  private View rockerView;

  private View touchView;

  @UiThread
  public PanelTypeSettingActivity_ViewBinding(PanelTypeSettingActivity target) {
    // Searches the whole window from the decor view, so the content view must already be set;
    // otherwise a required lookup fails and throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PanelTypeSettingActivity_ViewBinding(final PanelTypeSettingActivity target, View source) {
    this.target = target;

    target.nb = Utils.findRequiredViewAsType(source, R.id.nb, "field 'nb'", NavigationBar.class);
    target.item_switch_toggle = Utils.findRequiredViewAsType(source, R.id.item_switch_toggle, "field 'item_switch_toggle'", CustomItemView.class);
    target.item_switch_toggle_tip = Utils.findRequiredViewAsType(source, R.id.item_switch_toggle_tip, "field 'item_switch_toggle_tip'", TextView.class);
    target.iv_select1 = Utils.findRequiredViewAsType(source, R.id.iv_select1, "field 'iv_select1'", ImageView.class);
    target.iv_select2 = Utils.findRequiredViewAsType(source, R.id.iv_select2, "field 'iv_select2'", ImageView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.ll_rocker, "method 'onViewClicked'");
    rockerView = view;
    // The debouncing listener ignores a further click that arrives while an earlier one is still
    // being dispatched, so a double tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_touch, "method 'onViewClicked'");
    touchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PanelTypeSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nb = null;
    target.item_switch_toggle = null;
    target.item_switch_toggle_tip = null;
    target.iv_select1 = null;
    target.iv_select2 = null;

    // Clearing the listeners drops the anonymous classes that hold the activity, so the views no
    // longer keep it reachable.
    rockerView.setOnClickListener(null);
    rockerView = null;
    touchView.setOnClickListener(null);
    touchView = null;
  }
}
