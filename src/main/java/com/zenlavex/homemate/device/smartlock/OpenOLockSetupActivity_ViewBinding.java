/*
 * Binds the four views of OpenOLockSetupActivity and wires the Next button and the checkbox to the
 * activity's two nextStep overloads. It keeps references to those two views so that unbind can
 * remove their listeners. The one-argument constructor binds against the window decor view.
 */
package com.zenlavex.homemate.device.smartlock;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class OpenOLockSetupActivity_ViewBinding implements Unbinder {
  private OpenOLockSetupActivity activity;

  /**
   * Kept only so that unbind can clear the click listener on the Next button.
   */
  private View nextStepView;

  /**
   * Kept only so that unbind can clear the checkbox's change listener.
   */
  private View checkBoxView;

  @UiThread
  public OpenOLockSetupActivity_ViewBinding(OpenOLockSetupActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OpenOLockSetupActivity_ViewBinding(final OpenOLockSetupActivity target, View source) {
    this.activity = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_next_step, "field 'tv_next_step' and method 'nextStep'");
    target.tv_next_step = Utils.castView(view, R.id.tv_next_step, "field 'tv_next_step'", AppCompatButton.class);
    nextStepView = view;
    // Butter Knife's debouncing listener holds back repeated clicks that come in quick succession
    // before forwarding to nextStep(View).
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nextStep(v);
      }
    });
    target.nbTitle = Utils.findRequiredViewAsType(source, R.id.nbTitle, "field 'nbTitle'", NavigationBar.class);
    target.tvTips = Utils.findRequiredViewAsType(source, R.id.tvTips, "field 'tvTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.cb_i_do, "field 'cb_i_do' and method 'nextStep'");
    target.cb_i_do = Utils.castView(view, R.id.cb_i_do, "field 'cb_i_do'", CheckBox.class);
    checkBoxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.nextStep(buttonView, isChecked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OpenOLockSetupActivity target = this.activity;
    // Calling unbind a second time throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;

    target.tv_next_step = null;
    target.nbTitle = null;
    target.tvTips = null;
    target.cb_i_do = null;

    // The listeners are removed before the references are dropped, so these views stop calling
    // into the activity after unbind.
    nextStepView.setOnClickListener(null);
    nextStepView = null;
    ((CompoundButton) checkBoxView).setOnCheckedChangeListener(null);
    checkBoxView = null;
  }
}
