/*
 * Binds six widgets of MixpadDSetActivity's layout to that activity's fields and later clears
 * them. The one-argument constructor uses the window's decor view as the root. The two-argument
 * constructor looks up each view by id under the given root. unbind() nulls every bound field and
 * can succeed only once per binding.
 */
package com.zenlavex.homemate.device.setting;

import android.view.View;
import android.widget.Button;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class MixpadDSetActivity_ViewBinding implements Unbinder {
  private MixpadDSetActivity target;

  @UiThread
  public MixpadDSetActivity_ViewBinding(MixpadDSetActivity target) {
    // Searches the whole window, so the activity's layout must already be set or the required
    // lookups below throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MixpadDSetActivity_ViewBinding(MixpadDSetActivity target, View source) {
    this.target = target;

    // A missing id or a wrong view type throws here, and the quoted text only names the field in
    // that error.
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationbar, "field 'navigationBar'", NavigationBar.class);
    target.iv_edite_mixpad = Utils.findRequiredViewAsType(source, R.id.iv_edite_mixpad, "field 'iv_edite_mixpad'", AppCompatImageView.class);
    target.iv_edite_light = Utils.findRequiredViewAsType(source, R.id.iv_edite_light, "field 'iv_edite_light'", AppCompatImageView.class);
    target.tv_mixpad_d_name = Utils.findRequiredViewAsType(source, R.id.tv_mixpad_d_name, "field 'tv_mixpad_d_name'", AppCompatTextView.class);
    target.tv_light_name = Utils.findRequiredViewAsType(source, R.id.tv_light_name, "field 'tv_light_name'", AppCompatTextView.class);
    target.next = Utils.findRequiredViewAsType(source, R.id.next, "field 'next'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MixpadDSetActivity target = this.target;
    // A second unbind() call fails loudly instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.iv_edite_mixpad = null;
    target.iv_edite_light = null;
    target.tv_mixpad_d_name = null;
    target.tv_light_name = null;
    target.next = null;
  }
}
