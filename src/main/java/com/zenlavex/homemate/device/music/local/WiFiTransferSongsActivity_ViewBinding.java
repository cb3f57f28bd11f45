/*
 * Looks up the activity's four annotated views by id in a root view and writes them into its
 * fields, and clears them again on unbind.
 */
package com.zenlavex.homemate.device.music.local;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class WiFiTransferSongsActivity_ViewBinding implements Unbinder {
  private WiFiTransferSongsActivity target;

  @UiThread
  public WiFiTransferSongsActivity_ViewBinding(WiFiTransferSongsActivity target) {
    // Without a given root, the window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public WiFiTransferSongsActivity_ViewBinding(WiFiTransferSongsActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is of another type; the quoted field
    // names go into that error.
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.tvIpAddress = Utils.findRequiredViewAsType(source, R.id.tv_ip_address, "field 'tvIpAddress'", TextView.class);
    target.tvCapacity = Utils.findRequiredViewAsType(source, R.id.tv_capacity, "field 'tvCapacity'", TextView.class);
    target.tv_keep_mixpad_pc_same_lan_tip = Utils.findRequiredViewAsType(source, R.id.tv_keep_mixpad_pc_same_lan_tip, "field 'tv_keep_mixpad_pc_same_lan_tip'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WiFiTransferSongsActivity target = this.target;
    // A second unbind is rejected, since target is nulled the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.tvIpAddress = null;
    target.tvCapacity = null;
    target.tv_keep_mixpad_pc_same_lan_tip = null;
  }
}
