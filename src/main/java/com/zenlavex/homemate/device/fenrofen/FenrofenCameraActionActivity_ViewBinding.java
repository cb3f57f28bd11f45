/*
 * Binds FenrofenCameraActionActivity's views by id through ButterKnife and forwards clicks on its
 * two row layouts to sleepActionSelect and wakeUpActionSelect. The one-argument constructor binds
 * against the activity's decor view. unbind nulls the activity's view fields and removes both
 * click listeners, and it can run only once.
 */
package com.zenlavex.homemate.device.fenrofen;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.R;

public class FenrofenCameraActionActivity_ViewBinding implements Unbinder {
  private FenrofenCameraActionActivity target;

  /**
   * The row views are kept here so unbind can still detach their listeners after the activity's
   * fields have been nulled.
   */
  private View sleepLayoutView;

  private View wakeUpLayoutView;

  @UiThread
  public FenrofenCameraActionActivity_ViewBinding(FenrofenCameraActionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FenrofenCameraActionActivity_ViewBinding(final FenrofenCameraActionActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.layout_sleep, "field 'layout_sleep' and method 'sleepActionSelect'");
    target.layout_sleep = Utils.castView(view, R.id.layout_sleep, "field 'layout_sleep'", ConstraintLayout.class);
    sleepLayoutView = view;
    // DebouncingOnClickListener ignores further clicks until it re-enables itself on a later
    // main-thread pass, so a rapid double tap runs sleepActionSelect once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sleepActionSelect();
      }
    });
    target.iv_sleep_check = Utils.findRequiredViewAsType(source, R.id.iv_sleep_check, "field 'iv_sleep_check'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.layout_wake_up, "field 'layout_wake_up' and method 'wakeUpActionSelect'");
    target.layout_wake_up = Utils.castView(view, R.id.layout_wake_up, "field 'layout_wake_up'", ConstraintLayout.class);
    wakeUpLayoutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.wakeUpActionSelect();
      }
    });
    target.iv_wake_up_check = Utils.findRequiredViewAsType(source, R.id.iv_wake_up_check, "field 'iv_wake_up_check'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FenrofenCameraActionActivity target = this.target;
    // A second unbind throws, because the first call sets target to null; this check has to come
    // before any field is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layout_sleep = null;
    target.iv_sleep_check = null;
    target.layout_wake_up = null;
    target.iv_wake_up_check = null;

    sleepLayoutView.setOnClickListener(null);
    sleepLayoutView = null;
    wakeUpLayoutView.setOnClickListener(null);
    wakeUpLayoutView = null;
  }
}
