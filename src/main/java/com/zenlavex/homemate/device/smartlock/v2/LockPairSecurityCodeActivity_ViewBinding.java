/*
 * Binds the activity's annotated fields to views found by id under a root view. It routes Cancel
 * and Done taps to the activity's onClick through debouncing listeners. unbind reverses this: it
 * clears the fields, detaches both listeners and blocks a second call. The one-argument
 * constructor uses the window's decor view as the root.
 */
package com.zenlavex.homemate.device.smartlock.v2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class LockPairSecurityCodeActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind; a null value marks the bindings as cleared.
   */
  private LockPairSecurityCodeActivity target;

  /**
   * Kept so unbind can detach the Done listener.
   */
  private View viewBtnDone;

  /**
   * Kept so unbind can detach the Cancel listener; Cancel has no field in the activity.
   */
  private View viewBtnCancel;

  @UiThread
  public LockPairSecurityCodeActivity_ViewBinding(LockPairSecurityCodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LockPairSecurityCodeActivity_ViewBinding(final LockPairSecurityCodeActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if the id is missing or has another type; the quoted text names the field in the
    // error message.
    target.tvPairTitle = Utils.findRequiredViewAsType(source, R.id.tvPairTitle, "field 'tvPairTitle'", TextView.class);
    target.layoutConnecting = Utils.findRequiredView(source, R.id.layoutConnecting, "field 'layoutConnecting'");
    target.pointImageView = Utils.findRequiredViewAsType(source, R.id.pointImageView, "field 'pointImageView'", ImageView.class);
    target.layoutConnectResult = Utils.findRequiredView(source, R.id.layoutConnectResult, "field 'layoutConnectResult'");
    target.ivPairResult = Utils.findRequiredViewAsType(source, R.id.ivPairResult, "field 'ivPairResult'", ImageView.class);
    target.tvPairResult = Utils.findRequiredViewAsType(source, R.id.tvPairResult, "field 'tvPairResult'", TextView.class);
    target.tvPairResultTips = Utils.findRequiredViewAsType(source, R.id.tvPairResultTips, "field 'tvPairResultTips'", TextView.class);
    // Done is looked up once and used both as the field and as the click source.
    view = Utils.findRequiredView(source, R.id.btnDone, "field 'btnDone' and method 'onClick'");
    target.btnDone = Utils.castView(view, R.id.btnDone, "field 'btnDone'", TextView.class);
    viewBtnDone = view;
    // The debouncing listener drops rapid repeat clicks before they reach onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "method 'onClick'");
    viewBtnCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LockPairSecurityCodeActivity target = this.target;
    // A second unbind fails fast instead of silently nulling an already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPairTitle = null;
    target.layoutConnecting = null;
    target.pointImageView = null;
    target.layoutConnectResult = null;
    target.ivPairResult = null;
    target.tvPairResult = null;
    target.tvPairResultTips = null;
    target.btnDone = null;

    // Detaching the listeners stops the views from keeping the activity reachable through the
    // callbacks.
    viewBtnDone.setOnClickListener(null);
    viewBtnDone = null;
    viewBtnCancel.setOnClickListener(null);
    viewBtnCancel = null;
  }
}
