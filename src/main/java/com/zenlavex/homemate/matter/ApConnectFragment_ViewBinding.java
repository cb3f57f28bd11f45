/*
 * Binds the views of an ApConnectFragment layout to the fragment's fields, and sends clicks on the
 * Wi-Fi selector and the next button to the fragment's onClick. The constructor looks up each view
 * by id in the source view. It keeps the two clickable views so that unbind can later detach their
 * listeners. unbind clears every field it set and both listeners, and it can run only once per
 * binding.
 */
package com.zenlavex.homemate.matter;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class ApConnectFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. A null value marks a binding that has already
   * been released.
   */
  private ApConnectFragment target;

  /**
   * Kept only so that unbind can remove this view's click listener after the fragment's field has
   * been nulled.
   */
  private View viewTvToSelectWifi;

  /**
   * Kept for the same reason as viewTvToSelectWifi, for the next button.
   */
  private View viewBtnNext;

  @UiThread
  public ApConnectFragment_ViewBinding(final ApConnectFragment target, View source) {
    this.target = target;

    View view;
    // Each findRequired call fails with its description string when the id is missing from the
    // layout or the view has a different type, so a layout change shows up here at bind time.
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.tvInputWifiTips = Utils.findRequiredViewAsType(source, R.id.tvInputWifiTips, "field 'tvInputWifiTips'", TextView.class);
    target.layoutInput = Utils.findRequiredView(source, R.id.layoutInput, "field 'layoutInput'");
    target.layoutIvWifiInput = Utils.findRequiredViewAsType(source, R.id.layoutIvWifiInput, "field 'layoutIvWifiInput'", ConstraintLayout.class);
    // The field editTextName is filled from the id tvWifiSelected and typed as AppCompatTextView,
    // so it holds the selected network's text view, not an editable field.
    target.editTextName = Utils.findRequiredViewAsType(source, R.id.tvWifiSelected, "field 'editTextName'", AppCompatTextView.class);
    target.editTextPwd = Utils.findRequiredViewAsType(source, R.id.editInputWifiPwd, "field 'editTextPwd'", EditTextWithCompound.class);
    target.cbPwdVisibility = Utils.findRequiredViewAsType(source, R.id.cbPwdVisibility, "field 'cbPwdVisibility'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.tvToSelectWifi, "field 'tvToSelectWifi' and method 'onClick'");
    target.tvToSelectWifi = Utils.castView(view, R.id.tvToSelectWifi, "field 'tvToSelectWifi'", TextView.class);
    viewTvToSelectWifi = view;
    // Both clickable views route to the same target.onClick, so the fragment has to tell them
    // apart by the view it receives.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnNext, "field 'completedButton' and method 'onClick'");
    target.completedButton = Utils.castView(view, R.id.btnNext, "field 'completedButton'", TextView.class);
    viewBtnNext = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvWifiPwdLengthTips = Utils.findRequiredViewAsType(source, R.id.tvWifiPwdLengthTips, "field 'tvWifiPwdLengthTips'", TextView.class);
    target.tvWifiPwdLengthTips2 = Utils.findRequiredViewAsType(source, R.id.tvWifiPwdLengthTips2, "field 'tvWifiPwdLengthTips2'", TextView.class);
    target.dividerSecond = Utils.findRequiredView(source, R.id.dividerSecond, "field 'dividerSecond'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ApConnectFragment target = this.target;
    // A second call to unbind fails here instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.tvInputWifiTips = null;
    target.layoutInput = null;
    target.layoutIvWifiInput = null;
    target.editTextName = null;
    target.editTextPwd = null;
    target.cbPwdVisibility = null;
    target.tvToSelectWifi = null;
    target.completedButton = null;
    target.tvWifiPwdLengthTips = null;
    target.tvWifiPwdLengthTips2 = null;
    target.dividerSecond = null;

    // Removing the listeners drops the anonymous classes that still hold the fragment, so the
    // views no longer reference it after unbind.
    viewTvToSelectWifi.setOnClickListener(null);
    viewTvToSelectWifi = null;
    viewBtnNext.setOnClickListener(null);
    viewBtnNext = null;
  }
}
