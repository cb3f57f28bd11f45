/*
 * Binds the four view fields of RemoteUnLockSettingActivity to views from its layout and clears
 * them again. The one-argument constructor searches the activity window's decor view, and each
 * lookup requires the view to exist with the expected type. unbind sets the fields to null and may
 * run only once; a second call throws IllegalStateException.
 */
package com.zenlavex.homemate.device.smartlock;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class RemoteUnLockSettingActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; null means the bindings have already been cleared.
   */
  private RemoteUnLockSettingActivity target;

  @UiThread
  public RemoteUnLockSettingActivity_ViewBinding(RemoteUnLockSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RemoteUnLockSettingActivity_ViewBinding(RemoteUnLockSettingActivity target, View source) {
    this.target = target;

    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.cvRemoteUnlockView = Utils.findRequiredViewAsType(source, R.id.cvRemoteUnlockView, "field 'cvRemoteUnlockView'", CustomItemView.class);
    target.cvRemoteDurationView = Utils.findRequiredViewAsType(source, R.id.cvRemoteDurationView, "field 'cvRemoteDurationView'", CustomItemView.class);
    target.tvRemoteUnlockTips = Utils.findRequiredViewAsType(source, R.id.tvRemoteUnlockTips, "field 'tvRemoteUnlockTips'", AppCompatTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RemoteUnLockSettingActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.cvRemoteUnlockView = null;
    target.cvRemoteDurationView = null;
    target.tvRemoteUnlockTips = null;
  }
}
