/*
 * Looks up the four views that EnterWifiPasActivity uses from its layout and stores them in the
 * activity's fields, then clears those fields again in unbind. The one-argument constructor
 * searches the activity's whole window by passing the decor view to the two-argument one.
 */
package com.zenlavex.homemate.device.mixpad;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;

public class EnterWifiPasActivity_ViewBinding implements Unbinder {
  private EnterWifiPasActivity activity;

  @UiThread
  public EnterWifiPasActivity_ViewBinding(EnterWifiPasActivity activity) {
    this(activity, activity.getWindow().getDecorView());
  }

  @UiThread
  public EnterWifiPasActivity_ViewBinding(EnterWifiPasActivity activity, View source) {
    this.activity = activity;
    // Each lookup throws if the id is missing under source or the view is not of the given class,
    // so the layout must contain all four views.
    activity.tv_wifiname = Utils.findRequiredViewAsType(source, R.id.tv_wifiname, "field 'tv_wifiname'", AppCompatTextView.class);
    activity.tv_cancle = Utils.findRequiredViewAsType(source, R.id.tv_cancle, "field 'tv_cancle'", AppCompatTextView.class);
    activity.tv_done = Utils.findRequiredViewAsType(source, R.id.tv_done, "field 'tv_done'", AppCompatTextView.class);
    activity.et_password = Utils.findRequiredViewAsType(source, R.id.et_password, "field 'et_password'", EditTextWithCompound.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EnterWifiPasActivity activity = this.activity;
    // A second unbind throws, because the first call already nulled the stored activity.
    if (activity == null) throw new IllegalStateException("Bindings already cleared.");
    this.activity = null;
    activity.tv_wifiname = null;
    activity.tv_cancle = null;
    activity.tv_done = null;
    activity.et_password = null;
  }
}
