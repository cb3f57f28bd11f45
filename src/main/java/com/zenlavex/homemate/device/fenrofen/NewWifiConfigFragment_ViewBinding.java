/*
 * Binds the Wi-Fi form's seven views from an inflated view into the fragment's fields, and sends
 * debounced clicks on three of them to onChangeNetwork, onShowHidePw and onConfigStart. The
 * constructor sets the fields and listeners. unbind nulls the seven fields, then detaches the
 * three listeners through the views it kept. Calling unbind a second time throws.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class NewWifiConfigFragment_ViewBinding implements Unbinder {
  private NewWifiConfigFragment target;

  /**
   * This and the two fields below keep the clickable views, so unbind can still detach their
   * listeners after the target's fields are nulled.
   */
  private View tvChangeNetworkView;

  private View pwdShowHideView;

  private View nextStepView;

  @UiThread
  public NewWifiConfigFragment_ViewBinding(NewWifiConfigFragment target, View source) {
    this.target = target;

    // Views without a click handler are looked up and cast in one call; the clickable ones below
    // are found first and cast next, and the uncast view receives the listener.
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.tv_support_2point4_wifi = Utils.findRequiredViewAsType(source, R.id.tv_support_2point4_wifi, "field 'tv_support_2point4_wifi'", TextView.class);
    target.wifiNameEditText = Utils.findRequiredViewAsType(source, R.id.wifiNameEditText, "field 'wifiNameEditText'", EditTextWithCompound.class);
    View view;
    view = Utils.findRequiredView(source, R.id.tv_change_network, "field 'tv_change_network' and method 'onChangeNetwork'");
    target.tv_change_network = Utils.castView(view, R.id.tv_change_network, "field 'tv_change_network'", TextView.class);
    tvChangeNetworkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onChangeNetwork();
      }
    });
    target.wifiPwdEditText = Utils.findRequiredViewAsType(source, R.id.wifiPwdEditText, "field 'wifiPwdEditText'", EditTextWithCompound.class);
    view = Utils.findRequiredView(source, R.id.pwdShowHideImageView, "field 'pwdShowHideImageView' and method 'onShowHidePw'");
    target.pwdShowHideImageView = Utils.castView(view, R.id.pwdShowHideImageView, "field 'pwdShowHideImageView'", ImageView.class);
    pwdShowHideView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onShowHidePw();
      }
    });
    // The layout id next_step binds to the field nextStep, as the description string states.
    view = Utils.findRequiredView(source, R.id.next_step, "field 'nextStep' and method 'onConfigStart'");
    target.nextStep = Utils.castView(view, R.id.next_step, "field 'nextStep'", Button.class);
    nextStepView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfigStart();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NewWifiConfigFragment target = this.target;
    // A null target means unbind already ran, so the call fails here before it reaches the cleared
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.tv_support_2point4_wifi = null;
    target.wifiNameEditText = null;
    target.tv_change_network = null;
    target.wifiPwdEditText = null;
    target.pwdShowHideImageView = null;
    target.nextStep = null;

    // Listeners are removed through the kept views, because the target fields are already null at
    // this point.
    tvChangeNetworkView.setOnClickListener(null);
    tvChangeNetworkView = null;
    pwdShowHideView.setOnClickListener(null);
    pwdShowHideView = null;
    nextStepView.setOnClickListener(null);
    nextStepView = null;
  }
}
