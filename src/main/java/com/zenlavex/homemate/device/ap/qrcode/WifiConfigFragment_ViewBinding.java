/*
 * Connects WifiConfigFragment's view fields to the views in an inflated layout and disconnects
 * them again. The constructor looks up each view by id under source and assigns it to the fragment
 * field of the same name, and unbind sets those fields back to null. Lookups use ButterKnife's
 * required variant, so a missing view or a view of the wrong class makes the constructor throw,
 * and the message names the field.
 */
package com.zenlavex.homemate.device.ap.qrcode;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class WifiConfigFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private WifiConfigFragment target;

  @UiThread
  public WifiConfigFragment_ViewBinding(WifiConfigFragment target, View source) {
    this.target = target;

    // The quoted field names are used only in the exception message when a lookup fails.
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.tv_support_2point4_wifi = Utils.findRequiredViewAsType(source, R.id.tv_support_2point4_wifi, "field 'tv_support_2point4_wifi'", TextView.class);
    target.wifiNameEditText = Utils.findRequiredViewAsType(source, R.id.wifiNameEditText, "field 'wifiNameEditText'", EditTextWithCompound.class);
    target.tvChangeNetwork = Utils.findRequiredViewAsType(source, R.id.tvChangeNetwork, "field 'tvChangeNetwork'", TextView.class);
    target.wifiPwdEditText = Utils.findRequiredViewAsType(source, R.id.wifiPwdEditText, "field 'wifiPwdEditText'", EditTextWithCompound.class);
    target.pwdShowHideImageView = Utils.findRequiredViewAsType(source, R.id.pwdShowHideImageView, "field 'pwdShowHideImageView'", ImageView.class);
    target.nextStep = Utils.findRequiredViewAsType(source, R.id.nextStep, "field 'nextStep'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WifiConfigFragment target = this.target;
    // A second call throws, because target was nulled by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.tv_support_2point4_wifi = null;
    target.wifiNameEditText = null;
    target.tvChangeNetwork = null;
    target.wifiPwdEditText = null;
    target.pwdShowHideImageView = null;
    target.nextStep = null;
  }
}
