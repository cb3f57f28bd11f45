/*
 * Wires eight views from the configuration layout into fields of the target fragment when it is
 * constructed and clears those same fields on unbind. The constructor must receive the inflated
 * root that contains every listed id, and unbind may be called only once.
 */
package com.zenlavex.homemate.device.controlbox;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class TMControlBoxConfigFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while bindings are active; set to null on unbind, which is how a second unbind is
   * detected.
   */
  private TMControlBoxConfigFragment target;

  @UiThread
  public TMControlBoxConfigFragment_ViewBinding(TMControlBoxConfigFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is absent or the view has a different type, and the
    // message names the fragment field involved.
    target.bar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'bar'", NavigationBar.class);
    target.configStateLayout = Utils.findRequiredViewAsType(source, R.id.rl_config_state, "field 'configStateLayout'", RelativeLayout.class);
    // Bound as a plain View, so no cast or type check is applied to this one.
    target.dottedLine = Utils.findRequiredView(source, R.id.dotted_line, "field 'dottedLine'");
    target.ivYellowOval = Utils.findRequiredViewAsType(source, R.id.iv_yellow_oval, "field 'ivYellowOval'", ImageView.class);
    target.ivConfigFail = Utils.findRequiredViewAsType(source, R.id.iv_config_fail, "field 'ivConfigFail'", ImageView.class);
    target.ivConfigSuccess = Utils.findRequiredViewAsType(source, R.id.iv_config_success, "field 'ivConfigSuccess'", ImageView.class);
    target.tvConfigStateTip = Utils.findRequiredViewAsType(source, R.id.tv_config_state_tip, "field 'tvConfigStateTip'", TextView.class);
    target.btnFinish = Utils.findRequiredViewAsType(source, R.id.btn_finish, "field 'btnFinish'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TMControlBoxConfigFragment target = this.target;
    // A second unbind throws rather than silently passing, exposing double teardown.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference keeps the fragment from holding the old view tree after it is
    // torn down.
    target.bar = null;
    target.configStateLayout = null;
    target.dottedLine = null;
    target.ivYellowOval = null;
    target.ivConfigFail = null;
    target.ivConfigSuccess = null;
    target.tvConfigStateTip = null;
    target.btnFinish = null;
  }
}
