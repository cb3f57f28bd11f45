/*
 * Fills and clears the five @BindView fields of GetTmpPwdActivity for ButterKnife: the
 * constructors look each id up under a root view and store the typed view in the activity, and
 * unbind drops those references again.
 */
package com.zenlavex.homemate.device.smartlock.v2;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.Group;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.zenlavex.homemate.R;

public class GetTmpPwdActivity_ViewBinding implements Unbinder {
  private GetTmpPwdActivity target;

  @UiThread
  public GetTmpPwdActivity_ViewBinding(GetTmpPwdActivity target) {
    // Uses the window's decor view as the search root, so it finds the views only after
    // setContentView has run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GetTmpPwdActivity_ViewBinding(GetTmpPwdActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the field when the id is
    // absent or the view has another class, so a layout change that drops or retypes one of these
    // views fails at bind time.
    target.groupGetPwd = Utils.findRequiredViewAsType(source, R.id.groupGetPwd, "field 'groupGetPwd'", Group.class);
    target.tvTmpPwd = Utils.findRequiredViewAsType(source, R.id.tvTmpPwd, "field 'tvTmpPwd'", PinEntryEditText.class);
    target.btnCopyPwd = Utils.findRequiredViewAsType(source, R.id.btnCopyPwd, "field 'btnCopyPwd'", TextView.class);
    target.btnSendSms = Utils.findRequiredViewAsType(source, R.id.btnSendSms, "field 'btnSendSms'", TextView.class);
    target.btnClose = Utils.findRequiredViewAsType(source, R.id.btnClose, "field 'btnClose'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GetTmpPwdActivity target = this.target;
    // Unbinding works once: target is cleared before the fields, so a second call throws instead
    // of touching a released activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.groupGetPwd = null;
    target.tvTmpPwd = null;
    target.btnCopyPwd = null;
    target.btnSendSms = null;
    target.btnClose = null;
  }
}
