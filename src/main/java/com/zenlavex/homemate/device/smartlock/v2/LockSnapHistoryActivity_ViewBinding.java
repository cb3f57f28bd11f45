/*
 * Binds LockSnapHistoryActivity's five view fields to the views with matching ids and clears them
 * again in unbind; one instance serves one activity and can be unbound only once.
 */
package com.zenlavex.homemate.device.smartlock.v2;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;

public class LockSnapHistoryActivity_ViewBinding implements Unbinder {
  private LockSnapHistoryActivity target;

  /**
   * Searches from the window's decor view, so setContentView must already have run.
   */
  @UiThread
  public LockSnapHistoryActivity_ViewBinding(LockSnapHistoryActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LockSnapHistoryActivity_ViewBinding(LockSnapHistoryActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has a different type, and the quoted
    // field name appears in that error.
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.tvPropertyName = Utils.findRequiredViewAsType(source, R.id.tvPropertyName, "field 'tvPropertyName'", TextView.class);
    target.switchChildLock = Utils.findRequiredViewAsType(source, R.id.switchChildLock, "field 'switchChildLock'", SwitchButton.class);
    target.rvSnapHistory = Utils.findRequiredViewAsType(source, R.id.rvSnapHistory, "field 'rvSnapHistory'", RecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyLayout'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LockSnapHistoryActivity target = this.target;
    // A second unbind throws rather than passing silently; nulling the fields stops the activity
    // from holding on to the views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.tvPropertyName = null;
    target.switchChildLock = null;
    target.rvSnapHistory = null;
    target.emptyLayout = null;
  }
}
