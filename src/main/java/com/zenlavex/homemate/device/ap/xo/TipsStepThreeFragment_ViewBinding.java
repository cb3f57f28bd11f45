/*
 * Binds the navigation bar, the tip image and text, and the two confirmation buttons of the third
 * tips step into TipsStepThreeFragment. Taps on both buttons go to its onClick through debouncing
 * listeners. Both button views are also kept here so unbind can remove their listeners after
 * clearing the fragment fields. A second unbind throws, because by then the target is already
 * null.
 */
package com.zenlavex.homemate.device.ap.xo;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class TipsStepThreeFragment_ViewBinding implements Unbinder {
  private TipsStepThreeFragment target;

  private View btnStateConfirmOneView;

  private View btnStateConfirmTwoView;

  @UiThread
  public TipsStepThreeFragment_ViewBinding(final TipsStepThreeFragment target, View source) {
    this.target = target;

    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.ivResetTips = Utils.findRequiredViewAsType(source, R.id.ivResetTips, "field 'ivResetTips'", ImageView.class);
    target.tvResetTips = Utils.findRequiredViewAsType(source, R.id.tvResetTips, "field 'tvResetTips'", TextView.class);
    View view;
    // The description names both the field and the method this view serves, and it appears in the
    // failure message if the id is missing or the type does not match.
    view = Utils.findRequiredView(source, R.id.btn_state_confirm_one, "field 'btnStateConfirmOne' and method 'onClick'");
    target.btnStateConfirmOne = Utils.castView(view, R.id.btn_state_confirm_one, "field 'btnStateConfirmOne'", TextView.class);
    btnStateConfirmOneView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
    // This uses the same lookup, cast and forwarding as the first button; the fragment's onClick
    // tells the two apart by view id.
    view = Utils.findRequiredView(source, R.id.btn_state_confirm_tow, "field 'btnStateConfirmTwo' and method 'onClick'");
    target.btnStateConfirmTwo = Utils.castView(view, R.id.btn_state_confirm_tow, "field 'btnStateConfirmTwo'", TextView.class);
    btnStateConfirmTwoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClick(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TipsStepThreeFragment target = this.target;
    // The target is read into a local before it is cleared, so the fields can still be nulled
    // below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.ivResetTips = null;
    target.tvResetTips = null;
    target.btnStateConfirmOne = null;
    target.btnStateConfirmTwo = null;

    // Listeners are removed through the kept views, so the buttons no longer hold the fragment
    // after unbinding.
    btnStateConfirmOneView.setOnClickListener(null);
    btnStateConfirmOneView = null;
    btnStateConfirmTwoView.setOnClickListener(null);
    btnStateConfirmTwoView = null;
  }
}
