/*
 * Binds the activity's five view fields and releases them for ButterKnife. The constructor looks
 * up each id in the given root view, which defaults to the window's decor view, and assigns it to
 * the target; unbind nulls every field.
 */
package com.zenlavex.homemate.device.setting;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.annotation.CallSuper;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;

public class FallDecetionSettingActivity_ViewBinding implements Unbinder {
  private FallDecetionSettingActivity target;

  @UiThread
  public FallDecetionSettingActivity_ViewBinding(FallDecetionSettingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FallDecetionSettingActivity_ViewBinding(FallDecetionSettingActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails when an id is missing or of another type, and names the field
    // in its message.
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.switchChildLock = Utils.findRequiredViewAsType(source, R.id.switchChildLock, "field 'switchChildLock'", CustomItemView.class);
    target.llChildLock = Utils.findRequiredViewAsType(source, R.id.ll_child_lock, "field 'llChildLock'", LinearLayout.class);
    target.tvAlarmExplain = Utils.findRequiredViewAsType(source, R.id.tv_alarm_explain, "field 'tvAlarmExplain'", TextView.class);
    target.tvAlarmExplain2 = Utils.findRequiredViewAsType(source, R.id.tv_alarm_explain2, "field 'tvAlarmExplain2'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FallDecetionSettingActivity target = this.target;
    // unbind may run only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.switchChildLock = null;
    target.llChildLock = null;
    target.tvAlarmExplain = null;
    target.tvAlarmExplain2 = null;
  }
}
