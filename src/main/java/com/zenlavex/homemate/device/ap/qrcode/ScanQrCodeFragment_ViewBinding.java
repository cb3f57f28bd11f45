/*
 * Assigns the fragment's view fields from the inflated layout by ID, and requires each view to
 * exist with the declared type. It also forwards the checkbox's checked-state changes to
 * isHearSoundChecked. unbind reverses this: it clears the fields and the listener, and only one
 * call is allowed.
 */
package com.zenlavex.homemate.device.ap.qrcode;

import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class ScanQrCodeFragment_ViewBinding implements Unbinder {
  private ScanQrCodeFragment target;

  /**
   * Kept separately so unbind can still reach the checkbox after target.checkBox has been set to
   * null.
   */
  private View checkBoxView;

  @UiThread
  public ScanQrCodeFragment_ViewBinding(final ScanQrCodeFragment target, View source) {
    this.target = target;

    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.ivQrcode = Utils.findRequiredViewAsType(source, R.id.ivQrcode, "field 'ivQrcode'", ImageView.class);
    target.ivQrcodeLarge = Utils.findRequiredViewAsType(source, R.id.ivQrcodeLarge, "field 'ivQrcodeLarge'", ImageView.class);
    target.tvQrcodeTips = Utils.findRequiredViewAsType(source, R.id.tvQrCodeTips, "field 'tvQrcodeTips'", TextView.class);
    View view;
    // The same view serves both as the checkBox field and as the source of the checked-change
    // callback.
    view = Utils.findRequiredView(source, R.id.checkBox, "field 'checkBox' and method 'isHearSoundChecked'");
    target.checkBox = Utils.castView(view, R.id.checkBox, "field 'checkBox'", CheckBox.class);
    checkBoxView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean checked) {
        target.isHearSoundChecked(button, checked);
      }
    });
    target.nextButton = Utils.findRequiredViewAsType(source, R.id.nextButton, "field 'nextButton'", Button.class);
    target.cancelButton = Utils.findRequiredViewAsType(source, R.id.cancelButton, "field 'cancelButton'", Button.class);
    target.pointImageView = Utils.findRequiredViewAsType(source, R.id.pointImageView, "field 'pointImageView'", ImageView.class);
    target.countdownText = Utils.findRequiredViewAsType(source, R.id.countdownText, "field 'countdownText'", TextView.class);
    target.groupQrcodeShow = Utils.findRequiredViewAsType(source, R.id.groupQrcodeShow, "field 'groupQrcodeShow'", Group.class);
    target.groupConnecting = Utils.findRequiredViewAsType(source, R.id.groupConnecting, "field 'groupConnecting'", Group.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanQrCodeFragment target = this.target;
    // A second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.ivQrcode = null;
    target.ivQrcodeLarge = null;
    target.tvQrcodeTips = null;
    target.checkBox = null;
    target.nextButton = null;
    target.cancelButton = null;
    target.pointImageView = null;
    target.countdownText = null;
    target.groupQrcodeShow = null;
    target.groupConnecting = null;

    ((CompoundButton) checkBoxView).setOnCheckedChangeListener(null);
    checkBoxView = null;
  }
}
