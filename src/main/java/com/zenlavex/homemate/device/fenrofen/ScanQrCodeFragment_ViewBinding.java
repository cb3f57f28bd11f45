/*
 * Butter Knife binding for ScanQrCodeFragment: the constructor finds the four views in the
 * inflated layout, stores them in the fragment's fields, and routes Next button clicks to nextStep
 * and check box changes to OnCheckedChangeListener. unbind reverses all of it and may run only
 * once per binding.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class ScanQrCodeFragment_ViewBinding implements Unbinder {
  private ScanQrCodeFragment target;

  /**
   * Kept so unbind can detach the listeners after the fragment's fields are cleared.
   */
  private View nextButtonView;
  private View checkBoxView;

  @UiThread
  public ScanQrCodeFragment_ViewBinding(final ScanQrCodeFragment target, View source) {
    this.target = target;

    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.ivQrCode = Utils.findRequiredViewAsType(source, R.id.iv_qrcode, "field 'ivQrCode'", ImageView.class);
    View view;
    // findRequiredView throws if the id is absent, so a layout without btn_next fails at bind time
    // rather than on first use.
    view = Utils.findRequiredView(source, R.id.btn_next, "field 'btnNext' and method 'nextStep'");
    target.btnNext = Utils.castView(view, R.id.btn_next, "field 'btnNext'", Button.class);
    nextButtonView = view;
    // DebouncingOnClickListener ignores a click that follows too closely on an earlier one, so
    // quick repeated taps do not run nextStep twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.nextStep();
      }
    });
    view = Utils.findRequiredView(source, R.id.check_box, "field 'check_box' and method 'OnCheckedChangeListener'");
    target.check_box = Utils.castView(view, R.id.check_box, "field 'check_box'", CheckBox.class);
    checkBoxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.OnCheckedChangeListener(p0, p1);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanQrCodeFragment target = this.target;
    // A second call throws; the fragment's onDestroyView calls unbind once for each binding it
    // made.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.ivQrCode = null;
    target.btnNext = null;
    target.check_box = null;

    nextButtonView.setOnClickListener(null);
    nextButtonView = null;
    ((CompoundButton) checkBoxView).setOnCheckedChangeListener(null);
    checkBoxView = null;
  }
}
