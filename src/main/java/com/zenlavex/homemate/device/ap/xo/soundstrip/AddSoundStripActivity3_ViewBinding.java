/*
 * Connects AddSoundStripActivity3 to its layout: next-step clicks go to nextStep, slow-flash
 * checkbox changes go to isSlowFlash, and the navigation bar is assigned so the title can be set.
 * Only the two views with listeners are kept in private fields, so unbind can detach them; a
 * second unbind throws.
 */
package com.zenlavex.homemate.device.ap.xo.soundstrip;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class AddSoundStripActivity3_ViewBinding implements Unbinder {
  private AddSoundStripActivity3 target;

  private View viewNextStep;

  private View viewSlowFlash;

  @UiThread
  public AddSoundStripActivity3_ViewBinding(AddSoundStripActivity3 target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddSoundStripActivity3_ViewBinding(final AddSoundStripActivity3 target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_next_step, "field 'tv_next_step' and method 'nextStep'");
    target.tv_next_step = Utils.castView(view, R.id.tv_next_step, "field 'tv_next_step'", TextView.class);
    viewNextStep = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.nextStep(v);
      }
    });
    target.nbTitle = Utils.findRequiredViewAsType(source, R.id.nbTitle, "field 'nbTitle'", NavigationBar.class);
    // The checkbox gets no field, only a listener, so it is found by id and cast straight to
    // CompoundButton; a view of another type there would throw ClassCastException.
    view = Utils.findRequiredView(source, R.id.cb_is_slow_flash, "method 'isSlowFlash'");
    viewSlowFlash = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.isSlowFlash(buttonView, isChecked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AddSoundStripActivity3 target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_next_step = null;
    target.nbTitle = null;

    // Both listeners capture target, so they are removed before the references are dropped.
    viewNextStep.setOnClickListener(null);
    viewNextStep = null;
    ((CompoundButton) viewSlowFlash).setOnCheckedChangeListener(null);
    viewSlowFlash = null;
  }
}
