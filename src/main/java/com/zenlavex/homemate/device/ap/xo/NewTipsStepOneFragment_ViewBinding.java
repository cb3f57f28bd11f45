/*
 * Wires the step-one tips fragment's layout to its fields. The constructor looks up the navigation
 * bar, reset tip image and text, checkbox and two buttons in the given root view, and sends clicks
 * on both buttons to the fragment's onClick through a debouncing listener. unbind reverses all of
 * this and may run only once; a second call finds the target cleared and throws.
 */
package com.zenlavex.homemate.device.ap.xo;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class NewTipsStepOneFragment_ViewBinding implements Unbinder {
  private NewTipsStepOneFragment target;

  /**
   * Kept so unbind can still detach the click listener after the fragment's btnNext field has been
   * set to null.
   */
  private View btnNextView;

  private View btnNoTipsView;

  @UiThread
  public NewTipsStepOneFragment_ViewBinding(final NewTipsStepOneFragment target, View source) {
    this.target = target;

    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.ivResetTips = Utils.findRequiredViewAsType(source, R.id.ivResetTips, "field 'ivResetTips'", ImageView.class);
    target.tvResetTips = Utils.findRequiredViewAsType(source, R.id.tvResetTips, "field 'tvResetTips'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkboxIdo, "field 'checkBox'", CheckBox.class);
    View view;
    // The view is fetched once and used both for the typed field and for the listener, so the
    // field and the click source are the same widget; a missing view fails here with the quoted
    // description.
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onClick'");
    target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", TextView.class);
    btnNextView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNoTips, "field 'btnNoTips' and method 'onClick'");
    target.btnNoTips = Utils.castView(view, R.id.btnNoTips, "field 'btnNoTips'", TextView.class);
    btnNoTipsView = view;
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
    NewTipsStepOneFragment target = this.target;
    // The target is cleared before any field is touched, so a repeated unbind fails fast instead
    // of nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.ivResetTips = null;
    target.tvResetTips = null;
    target.checkBox = null;
    target.btnNext = null;
    target.btnNoTips = null;

    // Removing the listeners drops the anonymous classes' hold on the fragment, which they keep
    // through the captured target.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
    btnNoTipsView.setOnClickListener(null);
    btnNoTipsView = null;
  }
}
