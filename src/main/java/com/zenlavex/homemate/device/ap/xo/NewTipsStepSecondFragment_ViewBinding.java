/*
 * Binds the second tips fragment's navigation bar, reset image and text, checkbox and next button
 * from the root view, and sends next-button clicks to the fragment's onClick through a debouncing
 * listener. unbind clears these fields and the listener, and throws if it is called twice.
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

public class NewTipsStepSecondFragment_ViewBinding implements Unbinder {
  private NewTipsStepSecondFragment target;

  /**
   * Held so the listener can be removed in unbind even after the fragment's btnNext field has been
   * cleared.
   */
  private View btnNextView;

  @UiThread
  public NewTipsStepSecondFragment_ViewBinding(final NewTipsStepSecondFragment target,
      View source) {
    this.target = target;

    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.ivResetTips = Utils.findRequiredViewAsType(source, R.id.ivResetTips, "field 'ivResetTips'", ImageView.class);
    target.tvResetTips = Utils.findRequiredViewAsType(source, R.id.tvResetTips, "field 'tvResetTips'", TextView.class);
    target.checkBox = Utils.findRequiredViewAsType(source, R.id.checkboxIdo, "field 'checkBox'", CheckBox.class);
    View view;
    // A missing view, or one of the wrong type, fails here when binding runs, with the quoted
    // description naming the field and method involved.
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onClick'");
    target.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", TextView.class);
    btnNextView = view;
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
    NewTipsStepSecondFragment target = this.target;
    // target is set to null before the fields are cleared, so a second unbind fails fast.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.ivResetTips = null;
    target.tvResetTips = null;
    target.checkBox = null;
    target.btnNext = null;

    // Detaching the listener removes the anonymous class's link to the fragment.
    btnNextView.setOnClickListener(null);
    btnNextView = null;
  }
}
