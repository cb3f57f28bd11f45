/*
 * Connects ActiveTimeSettingActivity to its layout: it assigns three TextView fields and wires
 * three clickable views so that each click goes to the activity's onClick through a debouncing
 * listener. unbind clears the fields, detaches the listeners and drops the target, and it can run
 * only once.
 */
package com.zenlavex.homemate.device.smartlock;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

/**
 * @Description : 激活时间
 */
public class ActiveTimeSettingActivity_ViewBinding implements Unbinder {
  private ActiveTimeSettingActivity target;

  private View viewPickTimeStart;

  private View viewPickTimeEnd;

  private View viewSave;

  @UiThread
  public ActiveTimeSettingActivity_ViewBinding(ActiveTimeSettingActivity target) {
    // Uses the window's decor view, so the whole activity layout is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ActiveTimeSettingActivity_ViewBinding(final ActiveTimeSettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view has the wrong type, and the
    // description string names the field in that error.
    target.tvUnlockDuration = Utils.findRequiredViewAsType(source, R.id.tvUnlockDuration, "field 'tvUnlockDuration'", TextView.class);
    target.tvActiveStartTime = Utils.findRequiredViewAsType(source, R.id.tvActiveStartTime, "field 'tvActiveStartTime'", TextView.class);
    target.tvActiveEndTime = Utils.findRequiredViewAsType(source, R.id.tvActiveEndTime, "field 'tvActiveEndTime'", TextView.class);
    view = Utils.findRequiredView(source, R.id.layoutPickTimeStart, "method 'onClick'");
    viewPickTimeStart = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that follows another in quick
    // succession, so a double tap cannot open two pickers or send two saves.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.layoutPickTimeEnd, "method 'onClick'");
    viewPickTimeEnd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSave, "method 'onClick'");
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ActiveTimeSettingActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvUnlockDuration = null;
    target.tvActiveStartTime = null;
    target.tvActiveEndTime = null;

    // Removing the listeners drops the references they hold to the activity.
    viewPickTimeStart.setOnClickListener(null);
    viewPickTimeStart = null;
    viewPickTimeEnd.setOnClickListener(null);
    viewPickTimeEnd = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
  }
}
