/*
 * Binds the TipsStepOneFragment's views from its root view and sends clicks on btnNext and tvUndo
 * to the fragment's onClick. The unbind call reverses this, and can run only once.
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

public class TipsStepOneFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind is detected.
   */
  private TipsStepOneFragment target;

  /**
   * These views are kept so unbind can remove the click listeners that were put on them.
   */
  private View btnNextView;

  private View tvUndoView;

  @UiThread
  public TipsStepOneFragment_ViewBinding(final TipsStepOneFragment fragment, View source) {
    this.target = fragment;

    View view;
    fragment.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    fragment.ivResetTips = Utils.findRequiredViewAsType(source, R.id.ivResetTips, "field 'ivResetTips'", ImageView.class);
    fragment.tvResetTips = Utils.findRequiredViewAsType(source, R.id.tvResetTips, "field 'tvResetTips'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'btnNext' and method 'onClick'");
    fragment.btnNext = Utils.castView(view, R.id.btnNext, "field 'btnNext'", TextView.class);
    this.btnNextView = view;
    // ButterKnife's debouncing listener drops clicks that arrive before an earlier one has been
    // handled, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onClick(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.tvUndo, "field 'tvUndo' and method 'onClick'");
    fragment.tvUndo = Utils.castView(view, R.id.tvUndo, "field 'tvUndo'", TextView.class);
    this.tvUndoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        fragment.onClick(clicked);
      }
    });
    fragment.checkbox = Utils.findRequiredViewAsType(source, R.id.checkbox, "field 'checkbox'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TipsStepOneFragment fragment = this.target;
    // A second call fails here instead of clearing fields that are already null.
    if(fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind the fragment holds no view references, and the two clickable views no longer
    // call back into it.
    fragment.navigationBar = null;
    fragment.ivResetTips = null;
    fragment.tvResetTips = null;
    fragment.btnNext = null;
    fragment.tvUndo = null;
    fragment.checkbox = null;

    this.btnNextView.setOnClickListener(null);
    this.btnNextView = null;
    this.tvUndoView.setOnClickListener(null);
    this.tvUndoView = null;
  }
}
